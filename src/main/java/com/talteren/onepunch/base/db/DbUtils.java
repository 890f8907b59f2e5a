/*
 * Shared constants and helpers for the db classes: a database name constant, logging entry points
 * for messages and throwables, and closeCursor, which accepts null and sends any failure while
 * closing to logError instead of throwing.
 */
package com.talteren.onepunch.base.db;

import android.database.Cursor;

public class DbUtils {
    public static final String DB_NAME = "STARDB";
    private static final boolean DEBUG = false;
    private static final String TAG = "DbUtils";

    public static void log(String tag, String message) {
    }

    public static void closeCursor(Cursor cursor) {
        if(cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                logError("DbUtils", e);
            }
        }

    }

    public static void logError(String tag, Exception ex) {
    }

    public static void logError(String tag, Error ex) {
    }
}
