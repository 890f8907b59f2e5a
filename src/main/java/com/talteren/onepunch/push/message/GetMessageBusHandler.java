/*
 * Receives push-bus events on the shared looper and forwards their message lists to
 * GetMessageManager.dispatchMessages. A MESSAGE_HANDLED event carries a HashMap with the list
 * under "key_all_message_info". MESSAGES_LOADED carries the list directly as msg.obj.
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
class GetMessageBusHandler extends Handler {

    /**
     * 所属管理者
     */
    final GetMessageManager owner;

    GetMessageBusHandler(GetMessageManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Events queued before destroy() are dropped once the owner's flag is set.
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
                // The value is cast without checking its type; a missing key gives null, which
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
