/*
 * Receives the download chain's outcome for each message and retires that message from the owner's
 * pending list. On success it also marks the message read and handled and saves it through
 * PushManager. The handler is bound to the looper of the thread that constructs it, so it runs on
 * the same thread as the filter task that fills pendingMessages.
 */
package com.talteren.onepunch.push.message;

import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.data.MessageInfo;

/**
 * 结果处理类
 */
class BackgroundResultHandler extends Handler {

    /**
     * 所属管理者
     */
    final BackgroundMessageHandler owner;

    BackgroundResultHandler(BackgroundMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.destroyed) {
            return;
        }
        int what = msg.what;
        switch (what) {
            // 64000：处理成功，64001：处理失败
            case ErrorCodes.HANDLE_OK:
            case ErrorCodes.HANDLE_FAIL:
                if (msg.obj == null || !(msg.obj instanceof MessageInfo) || owner.pendingMessages == null) {
                    break;
                }
                // The pending copy is looked up by id and used instead of the reported object, so
                // the update applies to the instance that was queued; if no entry matches, the
                // reported object is used as it is.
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
                // A failure only frees the pending slot, so a later bus event may dispatch the
                // same id again. A message already marked handled is not saved a second time.
                if (what == ErrorCodes.HANDLE_OK && !message.hasHandle()) {
                    message.setRead(true);
                    message.setHasHandle(true);
                    PushManager.getInstance(owner.context).updateMessage(message, false);
                }
                break;
        }
    }
}
