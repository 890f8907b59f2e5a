package com.base.util.log;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Logging switched on and off per tag: debug and info lines of a tag are written only while the tag
 * is enabled, warnings and errors always.
 */
public class Logger {

    private static final Set<String> enabledTags = new HashSet<String>();

    public static void setEnabled(boolean enabled, String tag) {
        synchronized (enabledTags) {
            if (enabled) {
                enabledTags.add(tag);
            } else {
                enabledTags.remove(tag);
            }
        }
    }

    private static boolean isEnabled(String tag) {
        synchronized (enabledTags) {
            return enabledTags.contains(tag);
        }
    }

    public static void debug(String tag, String msg) {
        if (isEnabled(tag)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled(tag)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
