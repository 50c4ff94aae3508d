/*
 * Serializable holder of update data with public fields: version code and name, url, description
 * and an int forced.
 */
package com.garvonex.khsxy.modules.checkupdate;

import java.io.Serializable;

public class VersionModel implements Serializable {
    public  int versionCode;
    public String versionName;
    public String url;
    public String desc;
    public int forced;
}
