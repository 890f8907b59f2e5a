/*
 * Forwards push-bus message lists to MainDialogManager on the shared looper. Unlike the other bus
 * handlers, it checks that the "key_all_message_info" entry really is an ArrayList. It calls
 * dispatchMessages even when no list is found, passing null.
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
class MainDialogBusHandler extends Handler {

    /**
     * 所属管理者
     */
    final MainDialogManager owner;

    MainDialogBusHandler(MainDialogManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.destroyed) {
            return;
        }
        int what = msg.what;
        ArrayList<MessageInfo> allMessage = null;
        HashMap<String, Object> busMessage;
        switch (what) {
            // 携带全部消息的HashMap
            case ErrorCodes.MESSAGE_HANDLED:
                if (msg.obj != null && msg.obj instanceof HashMap) {
                    busMessage = (HashMap<String, Object>) msg.obj;
                    Object allMessageObj = busMessage.get("key_all_message_info");
                    allMessage = (allMessageObj == null || !(allMessageObj instanceof ArrayList)) ? null : (ArrayList<MessageInfo>) allMessageObj;
                }
                // A null list still reaches dispatchMessages, which posts a show task with no
                // messages; that task then sets pendingMessages to null.
                owner.dispatchMessages(allMessage);
                break;
            // 携带消息列表
            case ErrorCodes.MESSAGES_LOADED:
                // Anything other than an ArrayList in msg.obj is turned into null here instead of
                // causing a return.
                allMessage = (msg.obj == null || !(msg.obj instanceof ArrayList)) ? null : (ArrayList<MessageInfo>) msg.obj;
                owner.dispatchMessages(allMessage);
                break;
        }
    }


}
