/*
 * Listens for MESSAGE_HANDLED on the shared looper and posts a system notification for the new
 * message carried under "key_new_message_info". The message is shown when the owner has no filter
 * or its filter's shouldFilter returns false. Events without a HashMap or without a new message
 * are ignored.
 */
package com.talteren.onepunch.push.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.HashMap;

/**
 * 消息总线处理消息
 */
class NotificationBusHandler extends Handler {

    /**
     * 所属管理者
     */
    final NotificationManagerHandler owner;

    NotificationBusHandler(NotificationManagerHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Events queued before destroy() are dropped once the flag is set.
        if (owner.destroyed) {
            return;
        }
        int what = msg.what;
        switch (what) {
            // 携带新消息的HashMap
            case ErrorCodes.MESSAGE_HANDLED:
                if (msg.obj == null || !(msg.obj instanceof HashMap)) {
                    return;
                }
                HashMap<String, Object> busMessage = (HashMap<String, Object>) msg.obj;
                MessageInfo newMessage = (MessageInfo) busMessage.get("key_new_message_info");
                if (newMessage == null) {
                    return;
                }
                // The single new message is shown on its own; the full list in the same event is
                // not used here.
                if (owner.messageFilter == null || !owner.messageFilter.shouldFilter(newMessage)) {
                    owner.showNotification(newMessage);
                }
                break;
        }
    }


}
