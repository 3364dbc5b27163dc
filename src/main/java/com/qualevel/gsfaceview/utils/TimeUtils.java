package com.qualevel.gsfaceview.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between time texts and milliseconds.
 */
public class TimeUtils {

    /**
     * @return the time the text names in epoch milliseconds, or 0 when it does not match pattern
     */
    public static long timeStrToSecond(String time, String pattern) {
        try {
            // The text is read in the device's time zone.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formats a duration, e.g. 65000 with "mm:ss" gives "01:05".
     */
    public static String getTimeFromMillisecond(long millisecond, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // GMT keeps a duration from being shifted by the local offset. Hours wrap at a day, e.g.
        // 90000000 ms (25 h) with "HH:mm" gives "01:00".
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millisecond));
    }

    /**
     * Formats an instant as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTimeFromMillisecond(long millisecond) {
        // Formatted in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millisecond));
    }
}
