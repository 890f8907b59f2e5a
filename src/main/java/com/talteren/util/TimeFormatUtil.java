/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short relative label for recent times and
 * otherwise returns the text unchanged.
 */
package com.talteren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Times shown relative to now.
 */
public class TimeFormatUtil {

    /**
     * "刚刚" within a minute, then minutes and hours ago; a day or more ago, or a text that is not
     * a "yyyy-MM-dd HH:mm:ss" time, is returned as it is.
     */
    public static String formatRelativeTime(String time) {
        if (time == null) {
            return "";
        }
        long then;
        try {
            // The time is read in the device's default time zone. parse reads from the start of
            // the text and ignores anything after a full match.
            then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return time;
        }
        // Whole minutes, rounded down, and a time in the future gives a negative count, which also
        // falls under the first case.
        long minutes = (System.currentTimeMillis() - then) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            // 90 minutes gives 1 hour by integer division, and 1439 minutes gives 23.
            return (minutes / 60) + "小时前";
        }
        return time;
    }
}
