/*
 * Base of a chain of responsibility for push messages: dispatch runs this link's process and, only
 * when that returns false, hands the same message to the next link, so the first link that claims
 * a message ends the walk. attachHandler installs one result Handler on every link down the chain,
 * held weakly so the chain does not keep it alive.
 */
package com.talteren.onepunch.push.strategy;

import android.content.Context;
import android.os.Handler;

import com.talteren.onepunch.push.data.MessageInfo;

import java.lang.ref.WeakReference;

public abstract class AbstractPushHandler implements PushHandler {

    /**
     * 后续业务处理链
     */
    protected PushHandler nextHandler;

    /**
     * 业务处理需要的上下文环境
     */
    protected Context context;

    /**
     * 处理结果通知
     */
    protected WeakReference<Handler> handlerRef;

    public AbstractPushHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean dispatch(MessageInfo message) {
        boolean result = process(message);
        if (result) return true;
        if (nextHandler != null) return nextHandler.dispatch(message);
        return false;
    }

    @Override
    public void attachHandler(Handler handler) {
        // The earlier handler is cleared first, so passing null detaches results along the whole
        // chain.
        if (handlerRef != null) {
            handlerRef.clear();
            handlerRef = null;
        }
        if (handler != null) {
            handlerRef = new WeakReference<Handler>(handler);
        }
        // 通知链下
        if (nextHandler != null) {
            nextHandler.attachHandler(handler);
        }
    }

    public PushHandler getNextHandler() {
        return nextHandler;
    }

    public void setNextHandler(PushHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * 处理推送消息
     * @return
     *     true 消息被处理完成
     *     false 消息没有被处理
     */
    public abstract boolean process(MessageInfo message);
}
