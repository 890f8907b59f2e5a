/*
 * Process-wide access point for the message table and the stored client id. One instance, created
 * by the first getInstance call, owns a MessageDbHelper, and the four synchronized SQL wrappers
 * serialize every database call through it. The message helpers build table-specific calls on
 * those wrappers and use MessageMapper to convert rows. clearInstance drops the instance, so the
 * next getInstance builds a fresh one. The client id lives in SharedPreferences rather than in the
 * database.
 */
package com.talteren.onepunch.push.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MessageStore {

    private static MessageStore instance = null;

    private Context context;
    private MessageDbHelper dbHelper;

    private MessageStore(Context context){
        this.context = context;
        dbHelper = new MessageDbHelper(context);
    }

    /**
     * Only the context from the first call is kept; later arguments are ignored until
     * clearInstance runs.
     */
    public synchronized static MessageStore getInstance(Context context){
        if(instance == null){
            instance = new MessageStore(context);
        }
        return instance;
    }

    /**
     * The caller owns the returned cursor and must close it; the result is null only when no
     * helper exists.
     */
    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        if(dbHelper != null) {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        return null;
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        if(dbHelper != null) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            return database.insert(table, nullColumnHack, values);
        }
        // -1 is also what SQLiteDatabase.insert returns on failure, so callers check a single
        // failure code.
        return -1;
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        if(dbHelper != null) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            return database.delete(table, whereClause, whereArgs);
        }
        return 0;
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if(dbHelper != null) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            return database.update(table, values, whereClause, whereArgs);
        }
        return 0;
    }

    public long insertMessage(MessageInfo messageInfo){
        return insert(MessageTable.TABLE_NAME, null, MessageMapper.toContentValues(messageInfo));
    }

    public int updateMessage(MessageInfo messageInfo) {
        // Matches on _id inlined as a number, so the count is 0 when no row has this id.
        return update(MessageTable.TABLE_NAME, MessageMapper.toContentValues(messageInfo), MessageTable.COLUMN_ID + " = " + messageInfo.getId(), null);
    }

    public int deleteMessage(MessageInfo messageInfo) {
        return delete(MessageTable.TABLE_NAME, MessageTable.COLUMN_ID + " = " + messageInfo.getId(), null);
    }

    /**
     * Builds one OR-joined condition, so ids 3 and 7 give "_id = 3 or _id = 7" and a single delete
     * removes both rows; null entries are skipped, and a null or empty list returns 0 without
     * touching the database.
     */
    public int deleteMessages(ArrayList<MessageInfo> messageInfoList) {
        int count = 0;
        if(messageInfoList != null && !messageInfoList.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (MessageInfo messageInfo : messageInfoList) {
                if (messageInfo == null)
                    continue;
                if (buffer.length() > 0)
                    buffer.append(" or ");
                buffer.append(MessageTable.COLUMN_ID + " = " + messageInfo.getId());
            }
            count = delete(MessageTable.TABLE_NAME, buffer.toString(), null);
        }
        return count;
    }

    // messages of the given user plus those addressed to every user
    public ArrayList<MessageInfo> loadMessages(String userId) {
        // Always returns a list, empty when nothing matches; the user id is bound as an argument
        // while the default id is inlined.
        ArrayList<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
        String selection = userId != null ? (MessageTable.COLUMN_USER_ID + " = ? or " + MessageTable.COLUMN_USER_ID + " = " + MessageInfo.DEFAULT_USER_ID)
                : (MessageTable.COLUMN_USER_ID + " is NULL or " + MessageTable.COLUMN_USER_ID + " = " + MessageInfo.DEFAULT_USER_ID);
        String[] selectionArgs = userId != null ? new String[]{userId} : null;
        Cursor cursor = query(MessageTable.TABLE_NAME, null, selection, selectionArgs, null, null, null);
        // moveToFirst is false for an empty result, so the do-while body runs only when a row
        // exists; rows the mapper turns into null are dropped.
        if(cursor != null && cursor.moveToFirst()){
            do{
                MessageInfo info = MessageMapper.fromCursor(cursor);
                if(info != null)
                    messageInfoList.add(info);
            }while(cursor.moveToNext());
        }
        // Closed here because query hands ownership of the cursor to its caller.
        if (cursor != null)
            cursor.close();
        return messageInfoList;
    }

    /**
     * Uses the context passed in, not the stored one, and commit writes synchronously.
     */
    public void saveClientId(Context context, String clientId){
        SharedPreferences sp = context.getSharedPreferences("sharedpreferences_file_name_push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("push_key_clientid", clientId);
        editor.commit();
    }

    public String loadClientId(Context context){
        SharedPreferences sp = context.getSharedPreferences("sharedpreferences_file_name_push", Context.MODE_PRIVATE);
        return sp.getString("push_key_clientid", null);
    }

    /**
     * Drops only the context reference; dbHelper stays.
     */
    public void detachContext() {
        context = null;
    }

    /**
     * Detaches and forgets the instance; a caller still holding the old instance keeps its
     * dbHelper but a null context.
     */
    public synchronized static void clearInstance() {
        if(instance != null) {
            instance.detachContext();
            instance = null;
        }
    }
}
