/*
 * Holds one string constant, VERSION, whose text is VersionModel.
 */
package com.garvonex.khsxy.modules.checkupdate;

public class Config {

    public static final String VERSION = "VersionModel";
}
