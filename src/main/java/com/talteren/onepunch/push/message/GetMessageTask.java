/*
 * Runs on the result handler's thread and starts a fetch for each filtered message that is not
 * already pending. A message whose id is in flight is skipped, so a burst of identical bus events
 * produces one request per id.
 */
package com.talteren.onepunch.push.message;

import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;

/**
 * 获取消息
 */
class GetMessageTask implements Runnable {

    /**
     * handler拥有者
     */
    final GetMessageManager owner;

    /**
     * 过滤过的消息
     */
    final ArrayList messages;

    GetMessageTask(GetMessageManager owner, ArrayList messages) {
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public void run() {
        if (messages == null) {
            return;
        }
        for (Object message : messages) {
            MessageInfo mi = (MessageInfo) message;
            if (!owner.addPendingMessage(mi)) {
                continue;
            }
            owner.fetchMessageData(mi);
        }
    }
}
