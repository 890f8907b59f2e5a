/*
 * Table operations a helper offers: insert, delete and update with SQL where clauses and bound
 * arguments, a cursor query, and raw SQL execution.
 */
package com.talteren.onepunch.base.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface DbOperations {
    long insert(ContentValues values);

    int delete(String whereClause, String[] whereArgs);

    int update(ContentValues values, String whereClause, String[] whereArgs);

    Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder);

    void execSql(String sql);
}
