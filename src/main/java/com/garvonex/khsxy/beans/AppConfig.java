/*
 * Mutable static settings shared across the app and read directly by other classes.
 */
package com.garvonex.khsxy.beans;

public class AppConfig {
    public static int splash_wait_seconds = 2;

    public static int tranfer_fee_start = 58;

    public static String WXAPP_ID = "YOUR_WXAPP_ID";
}
