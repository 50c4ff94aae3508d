/*
 * Formats the current moment to minute precision, with a new SimpleDateFormat on each call, in the
 * device's default time zone.
 */
package com.garvonex.khsxy.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Now, as yyyy-MM-dd HH:mm. */
    public static String getNowTimeMinute() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
