/*
 * Formats a date as a yyyy-MM-dd HH:mm:ss string, with a new formatter built on each call.
 */
package com.base.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtils {

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
