package com.garvonex.khsxy.ObjectBeans;

import com.garvonex.khsxy.modules.checkupdate.VersionModel;

/**
 * Reply of Pub/checkupdate: the newest version of the app.
 */
public class updateinfoBean {
    private VersionModel data;

    public VersionModel getData() {
        return data;
    }
}
