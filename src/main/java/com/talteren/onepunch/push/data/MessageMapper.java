/*
 * Converts a push message between three forms: server JSON, a database row, and MessageInfo.
 * ContentValues is used for writing a row and Cursor for reading one. It also parses
 * floating-window settings from JSON into FloatWinParamsInfo. The column names here must match the
 * message table created in MessageDbHelper. Each method returns null for null input. Missing JSON
 * keys take the optString/optInt defaults (empty string or 0) and do not throw.
 */
package com.talteren.onepunch.push.data;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 消息数据与其他数据间的转换
 */
public class MessageMapper {

    public MessageMapper() {
    }

    /**
     * Id, time, read state and the handled flag are not taken from JSON, so they keep
     * MessageInfo's defaults until the caller sets them.
     */
    public static MessageInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setServerId(json.optString("serverId"));
        info.setIconUrl(json.optString("icon"));
        info.setTitle(json.optString("title"));
        info.setContent(json.optString("content"));
        info.setShowType(json.optInt("showType"));
        info.setNotifyType(json.optInt("notifyType"));
        // The null fallback keeps a missing userId as null. The other string fields get an empty
        // string instead.
        info.setUserId(json.optString("userId", null));
        info.setResponseType(json.optInt("responseType"));
        info.setResponseParams(json.optString("responseParams"));
        return info;
    }

    /**
     * Booleans are stored as 1 or 0 because SQLite has no boolean type. _id is left out, so the
     * table's AUTOINCREMENT key supplies it when these values are inserted.
     */
    public static ContentValues toContentValues(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return null;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", messageInfo.getServerId());
        contentValues.put("icon_url", messageInfo.getIconUrl());
        contentValues.put("title", messageInfo.getTitle());
        contentValues.put("content", messageInfo.getContent());
        contentValues.put("time", messageInfo.getTime());
        contentValues.put("has_read", messageInfo.isRead() ? 1 : 0);
        contentValues.put("show_type", messageInfo.getShowType());
        contentValues.put("notify_type", messageInfo.getNotifyType());
        contentValues.put("response_type", messageInfo.getResponseType());
        contentValues.put("response_params", messageInfo.getResponseParams());
        contentValues.put("has_handle", messageInfo.hasHandle() ? 1 : 0);
        contentValues.put("user_id", messageInfo.getUserId());
        return contentValues;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must first move the cursor
     * onto a row. getColumnIndex returns -1 for a column missing from the query, so the query must
     * include every column read here.
     */
    public static MessageInfo fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        info.setServerId(cursor.getString(cursor.getColumnIndex("server_id")));
        info.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
        info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        info.setContent(cursor.getString(cursor.getColumnIndex("content")));
        info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        // Any stored value other than 1 reads as unread. The same holds for has_handle below.
        info.setRead(cursor.getLong(cursor.getColumnIndex("has_read")) == 1);
        info.setShowType(cursor.getInt(cursor.getColumnIndex("show_type")));
        info.setNotifyType(cursor.getInt(cursor.getColumnIndex("notify_type")));
        info.setResponseType(cursor.getInt(cursor.getColumnIndex("response_type")));
        info.setResponseParams(cursor.getString(cursor.getColumnIndex("response_params")));
        info.setHasHandle(cursor.getInt(cursor.getColumnIndex("has_handle")) == 1);
        info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        return info;
    }

    /**
     * 解析浮窗的信息
     */
    public static FloatWinParamsInfo fromFloatWinJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        FloatWinParamsInfo params = new FloatWinParamsInfo();
        // A missing viewType gives type 0.
        params.setType(json.optInt("viewType"));
        params.setTitle(json.optString("title"));
        params.setImageUrl(json.optString("imgUrl"));
        params.setContent(json.optString("content"));
        params.setIntentUri(json.optString("intent"));
        params.setHtmlUrl(json.optString("htmlUrl"));
        params.setButtonText(json.optString("buttonText"));
        params.setBackgroundColor(json.optString("backgroudColor"));
        params.setHtmlContent(json.optString("htmlContent"));
        // Only an explicit 1 sets showShare. A missing key or any other value gives false.
        params.setShowShare(json.optInt("showShare", 0) == 1);
        params.setShareContent(json.optString("shareContent"));
        params.setShareIcon(json.optString("shareIcon"));
        params.setShareUrl(json.optString("shareUrl"));
        return params;
    }

}
