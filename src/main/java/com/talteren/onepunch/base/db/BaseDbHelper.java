/*
 * Runs table-level CRUD on a database and table name that subclasses supply. Each operation
 * fetches the database again and works on that one table. On any exception it logs through DbUtils
 * and returns 0 or null instead of throwing.
 */
package com.talteren.onepunch.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

public abstract class BaseDbHelper implements DbOperations {
    private static final String TAG = "BaseDBHelper";
    /**
     * One builder per helper, reset to the current table name before every query.
     */
    private SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

    public BaseDbHelper() {
    }

    public abstract SQLiteDatabase getDatabase();

    public abstract String getTableName();

    @Override
    public long insert(ContentValues values) {
        long count = 0L;

        try {
            // If getDatabase returns null, the call throws, is caught, and 0 is returned;
            // SQLiteDatabase.insert itself returns the new row id, or -1 when the insert fails.
            count = this.getDatabase().insert(this.getTableName(), null, values);
        } catch (Exception e) {
            DbUtils.logError("BaseDBHelper", e);
        }

        return count;
    }

    @Override
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        this.queryBuilder.setTables(this.getTableName());
        // A null database gives a null cursor without trying the query, so callers must check for
        // null and close any cursor they get, for example with DbUtils.closeCursor.
        if(this.getDatabase() != null) {
            try {
                cursor = this.queryBuilder.query(this.getDatabase(), projection, selection, selectionArgs, null, null, sortOrder, null);
            } catch (SQLException e) {
                DbUtils.logError("BaseDBHelper", e);
                cursor = null;
            } catch (Exception e) {
                DbUtils.logError("BaseDBHelper", e);
                cursor = null;
            }
        }

        return cursor;
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        int count = 0;

        try {
            // Returns the number of rows removed, or 0 when the call fails; a null whereClause
            // deletes every row of the table.
            count = this.getDatabase().delete(this.getTableName(), whereClause, whereArgs);
        } catch (Exception e) {
            DbUtils.logError("BaseDBHelper", e);
        }

        return count;
    }

    @Override
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        int count = 0;

        try {
            count = this.getDatabase().update(this.getTableName(), values, whereClause, whereArgs);
        } catch (Exception e) {
            DbUtils.logError("BaseDBHelper", e);
        }

        return count;
    }

    @Override
    public void execSql(String sql) {
        try {
            this.getDatabase().execSQL(sql);
        } catch (Exception e) {
            DbUtils.logError("BaseDBHelper", e);
        }

    }
}
