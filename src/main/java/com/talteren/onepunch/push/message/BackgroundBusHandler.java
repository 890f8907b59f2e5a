/*
 * Receives push-bus events on the shared looper thread and forwards the message lists they carry
 * to the owning BackgroundMessageHandler. Both event kinds end in dispatchMessages. A
 * MESSAGE_HANDLED event carries a HashMap whose "key_all_message_info" entry holds the list, while
 * MESSAGES_LOADED carries the list itself as msg.obj.
 */
package com.talteren.onepunch.push.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息总线处理消息
 */
class BackgroundBusHandler extends Handler {

    /**
     * 所属管理者
     */
    final BackgroundMessageHandler owner;

    BackgroundBusHandler(BackgroundMessageHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the owner is destroyed, events still queued on the looper are dropped, so no work
        // starts for a torn-down manager.
        if (owner.destroyed) {
            return;
        }
        int what = msg.what;
        switch (what) {
            // 携带全部消息的HashMap
            case ErrorCodes.MESSAGE_HANDLED:
                if (msg.obj == null || !(msg.obj instanceof HashMap)) {
                    return;
                }
                HashMap<String, Object> busMessage = (HashMap<String, Object>) msg.obj;
                // The entry is cast without a type check; a missing key yields null, which
                // dispatchMessages ignores.
                ArrayList<MessageInfo> allMessage = (ArrayList<MessageInfo>) busMessage.get("key_all_message_info");
                owner.dispatchMessages(allMessage);
                break;
            // 携带消息列表
            case ErrorCodes.MESSAGES_LOADED:
                if (msg.obj == null || !(msg.obj instanceof ArrayList)) {
                    return;
                }
                ArrayList<MessageInfo> sendMessage = (ArrayList<MessageInfo>) msg.obj;
                owner.dispatchMessages(sendMessage);
                break;
        }
    }
}
