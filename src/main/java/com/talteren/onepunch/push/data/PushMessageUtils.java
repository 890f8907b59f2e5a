/*
 * Helper methods for MessageInfo. One checks whether a list holds any unread message. The other
 * turns a download message (operate 2 in its responseParams JSON) into a DownloadRecord.
 */
package com.talteren.onepunch.push.data;

import java.util.ArrayList;

import org.json.JSONObject;

import com.talteren.onepunch.push.strategy.DownloadRecord;

/**
 * 消息辅助方法类
 */
public class PushMessageUtils {

    /**
     * 判断消息数据是否已经全部读取
     */
    public static boolean isAllRead(ArrayList<MessageInfo> messages) {
        // A null or empty list counts as all read.
        if (messages == null || messages.isEmpty()) {
            return true;
        }
        for (MessageInfo messageInfo : messages) {
            // Null entries are skipped, so a list holding only nulls also returns true.
            if (messageInfo == null || messageInfo.isRead()) {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * 将消息转为下载记录
     *
     * @param messageInfo 消息体
     * @return 下载记录
     */
    public static DownloadRecord toDownloadRecord(MessageInfo messageInfo) {
        if (messageInfo == null) return null;
        try {
            // Throws if responseParams is null or is not valid JSON. The catch below then logs the
            // error and the method returns null.
            JSONObject params = new JSONObject(messageInfo.getResponseParams());
            int operate = params.optInt("operate");
            // Only operate 2 produces a record. Any other value, including a missing key (read as
            // 0), returns null.
            if (operate == 2) {
                // 下载操作
                JSONObject operateParams = params.optJSONObject("operateParams");
                int type = operateParams.optInt("type");
                String fileName = operateParams.optString("value");
                String url = operateParams.optString("url");

                DownloadRecord action = new DownloadRecord();
                action.setType(type);
                action.setUrl(url);
                action.setMessage(messageInfo);
                return action;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
