/*
 * Owns the app database: a SQLiteOpenHelper that passes its create, upgrade and downgrade
 * callbacks to every registered Client, plus static accessors that open the database lazily and
 * hand the same SQLiteDatabase to all callers. Clients register first and then get the database
 * through getDatabase. The static version is read each time the helper is built, so setVersion
 * must come before the open it should affect. closeDatabase clears the cached handle so the next
 * request reopens the database, and addColumn supports upgrades by adding a missing column with an
 * optional fill value.
 */
package com.talteren.onepunch.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.HashSet;

public class SqliteManager extends SQLiteOpenHelper {
    private static final String TAG = "SQLiteManager";
    public static final int VERSION = 1;
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_BLOB = "BLOB";
    public static final String TYPE_LONG = "LONG";
    public static String dbName = "duobao.db";
    public static final String dbPath = "/data/data/com.talteren.onepunch/databases" + '/' + dbName;
    private static final File dbFile = new File(dbPath);
    private static volatile SQLiteDatabase database;
    private static volatile SqliteManager instance;
    private static final HashSet<SqliteManager.Client> clients = new HashSet<>(1);
    private static int version = 1;

    private SqliteManager(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only clients registered before the database is first opened get onCreate. A client
        // registered later never creates its tables.
        for (Client client : clients) {
            client.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Each client gets the same old and new version numbers, for example 1 and 2 after
        // setVersion(2) and a reopen of a version 1 file.
        for (final Client client : clients) {
            client.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        for (final Client client : clients) {
            client.onDowngrade(db, oldVersion, newVersion);
        }
    }

    public static void setVersion(final int newVersion) {
        version = newVersion;
    }

    public static void registerClient(final SqliteManager.Client client) {
        clients.add(client);
    }

    public static final boolean databaseFileExists() {
        return dbFile.exists();
    }

    public synchronized static SQLiteDatabase getDatabase(final Context context) {
        // Reopens when no helper exists yet or when the file at dbPath is missing, for example
        // after closeDatabase; otherwise it returns the cached handle, which may be null if both
        // open attempts failed.
        if (!databaseFileExists() || instance == null) {
            openDatabase(context);
        }

        return database;
    }
    private static void openDatabase(final Context context) {
        instance = new SqliteManager(context, dbName, version);
        try {
            // Falls back to a read-only open when a writable one fails; if that fails too,
            // database keeps its previous value and both errors go to logError.
            database = instance.getWritableDatabase();
        } catch (Exception e) {
            try {
                database = instance.getReadableDatabase();
            } catch (Exception e1) {
                DbUtils.logError(TAG, e1);
            }
            DbUtils.logError(TAG, e);
        }
    }

    /**
     * Resets instance, so the next getDatabase call reopens the database.
     */
    public static void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
        instance = null;
    }

    public static void addColumn(final SQLiteDatabase db, final String tableName, final String columnName, final String columnDefineType, final String defaultValue) {
        // Does nothing when the column already exists, so calling this on each upgrade is
        // repeatable.
        final boolean exists = columnExists(db, tableName, columnName);
        if (!exists) {
            // The ALTER and the fill update share one transaction; without
            // setTransactionSuccessful, endTransaction rolls both back, so an exception leaves the
            // table unchanged.
            db.beginTransaction();
            try {
                String sql = "ALTER TABLE " + tableName + " ADD " + columnName + " " + columnDefineType;
                db.execSQL(sql);
                if (defaultValue != null) {
                    String value = defaultValue;
                    // Only the exact type string "text" gets quotes, so default abc gives update t
                    // set c = 'abc', while INTEGER with 5 gives c = 5; the match is
                    // case-sensitive.
                    if (columnDefineType.equals(TYPE_TEXT)) {
                        value = "'" + value + "'";
                    }
                    db.execSQL("update " + tableName + " set " + columnName + " = " + value);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    private static boolean columnExists(final SQLiteDatabase db, final String tableName, final String columnName) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Selecting the column fails when the table lacks it, which lands in the catch and
            // reports false; a missing table also reports false.
            cursor = db.query(tableName, new String[]{columnName}, null, null, null,
                    null, null);
            if (cursor != null) {
                exist = cursor.getColumnIndex(columnName) >= 0 ? true : false;
            }
            return exist;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int getVersion() {
        return version;
    }

    public abstract static class Client {
        private void checkRegistered() {
            // Guards database access: a client that is not registered gets a RuntimeException
            // instead of a handle.
            if (!clients.contains(this))
                throw new RuntimeException("Client is not registed!");
        }

        public SQLiteDatabase getDatabase(final Context context) {
            checkRegistered();
            return SqliteManager.getDatabase(context);
        }

        public abstract void onCreate(SQLiteDatabase db);

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
