/*
 * Names the message table's columns and supplies the SQL to create and drop it; MessageStore
 * builds its queries from these names. The has_read and has_handle flags are stored as INTEGER,
 * and no column exists for MessageInfo's selected flag or source.
 */
package com.talteren.onepunch.push.data;

public class MessageTable {

    public static final String TABLE_NAME = "message";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_ICON_URL = "icon_url";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_HAS_READ = "has_read";
    public static final String COLUMN_SHOW_TYPE = "show_type";
    public static final String COLUMN_NOTIFY_TYPE = "notify_type";
    public static final String COLUMN_RESPONSE_TYPE = "response_type";
    public static final String COLUMN_RESPONSE_PARAMS = "response_params";
    public static final String COLUMN_HAS_HANDLE = "has_handle";
    public static final String COLUMN_USER_ID = "user_id";

    /**
     * _id is an AUTOINCREMENT primary key, so SQLite assigns ids on insert and does not reuse them
     * after deletion.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_SERVER_ID + " TEXT," +
            COLUMN_ICON_URL + " TEXT," +
            COLUMN_TITLE + " TEXT," +
            COLUMN_CONTENT + " TEXT," +
            COLUMN_TIME + " INTEGER," +
            COLUMN_HAS_READ + " INTEGER," +
            COLUMN_SHOW_TYPE + " INTEGER," +
            COLUMN_NOTIFY_TYPE + " INTEGER," +
            COLUMN_RESPONSE_TYPE + " INTEGER," +
            COLUMN_RESPONSE_PARAMS + " TEXT," +
            COLUMN_HAS_HANDLE + " INTEGER," +
            COLUMN_USER_ID + " TEXT" +
            ")";

    /**
     * Succeeds even when the table does not exist.
     */
    public static final String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;
}
