package com.talteren.onepunch.push.message;

import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;

/**
 * 分发过滤后的消息
 */
class BackgroundFilterTask implements Runnable {

    /**
     * handler拥有者
     */
    final BackgroundMessageHandler owner;

    /**
     * 过滤过的消息
     */
    final ArrayList messages;

    /**
     * The list is the filter's output. It runs on resultHandler's thread.
     */
    BackgroundFilterTask(BackgroundMessageHandler owner, ArrayList messages) {
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public void run() {
        // downloadChain is never cleared by destroy(), so this check only stops early if the
        // chain was never obtained.
        if (owner.downloadChain == null || messages == null) {
            return;
        }
        for (Object message : messages) {
            if (!owner.addPendingMessage((MessageInfo) message)) {
                continue;
            }
            // If the chain refuses a message, it is removed from pending right away; no result
            // callback is expected for it.
            if (!owner.downloadChain.dispatch((MessageInfo) message)) {
                owner.pendingMessages.remove(message);
            }
        }
    }
}
