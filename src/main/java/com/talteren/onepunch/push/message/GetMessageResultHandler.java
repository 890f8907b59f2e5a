/*
 * Handles fetch results for GetMessageManager. Each result releases the message from the pending
 * list. A first success also marks the message read and handled and saves it. When the response
 * was not flagged invalid, it passes the fetched text to MainService as an "action_get_msg_data"
 * intent. It runs on the looper of the thread that created it, the same thread as GetMessageTask.
 */
package com.talteren.onepunch.push.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.MainService;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;

/**
 * 请求结果处理类
 */
class GetMessageResultHandler extends Handler {

    /**
     * 所属管理者
     */
    final GetMessageManager owner;

    GetMessageResultHandler(GetMessageManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.destroyed) {
            return;
        }
        int what = msg.what;
        switch (what) {
            // 64000：请求成功，64001：请求失败
            case ErrorCodes.HANDLE_OK:
            case ErrorCodes.HANDLE_FAIL:
                if (msg.obj == null || !(msg.obj instanceof MessageInfo) || owner.pendingMessages == null) {
                    break;
                }
                // The pending entry with the same id is preferred over the reported object, so the
                // saved state lands on the queued instance.
                MessageInfo message = (MessageInfo) msg.obj;
                MessageInfo pendingMessage = null;
                for (MessageInfo mi : owner.pendingMessages) {
                    if (mi == null) {
                        continue;
                    }
                    if (mi.getId() == message.getId()) {
                        pendingMessage = mi;
                        break;
                    }
                }
                if (pendingMessage != null) {
                    owner.pendingMessages.remove(pendingMessage);
                    message = pendingMessage;
                }
                // Only HANDLE_OK messages carry the Bundle built by GetMessageSuccessListener, and
                // failures never enter this block.
                if (what == ErrorCodes.HANDLE_OK && !message.hasHandle()) {
                    message.setRead(true);
                    message.setHasHandle(true);
                    PushManager.getInstance(owner.context).updateMessage(message, false);
                    Bundle data = msg.getData();
                    // getInt returns 0 when the key is absent, so a response without "invalid"
                    // counts as valid. Any non-zero value skips the service call, although the
                    // message is still saved as handled.
                    int invalid = data.getInt("invalid");
                    if (invalid == 0) {
                        String getMsgData = data.getString("key_get_msg_data");
                        Intent intent = new Intent();
                        intent.setAction("action_get_msg_data");
                        intent.addCategory("category_push");
                        intent.setClass(owner.context, MainService.class);
                        intent.putExtra("key_get_msg_data", getMsgData);
                        // The fetched text travels as the "key_get_msg_data" extra, and
                        // MainService matches it by action and category.
                        owner.context.startService(intent);
                    }
                }
                break;
        }
    }
}
