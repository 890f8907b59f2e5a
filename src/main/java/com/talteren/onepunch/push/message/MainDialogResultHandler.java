/*
 * Reacts to the dispatcher event registered by MainDialogManager. If messages are still waiting to
 * be shown, it schedules a MainDialogDelayTask one second later on the same handler. Events that
 * arrive while nothing is pending are ignored.
 */
package com.talteren.onepunch.push.message;

import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.Constants;

/**
 * 事件处理类，有待展现消息时延迟重新处理
 */
class MainDialogResultHandler extends Handler {

    /**
     * 所属管理者
     */
    final MainDialogManager owner;

    MainDialogResultHandler(MainDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.destroyed) {
            return;
        }
        int what = msg.what;
        switch (what) {
            // 事件中心注册的事件
            case Constants.MessageCodes.MSG_BASE:
                if(owner.pendingMessages == null || owner.pendingMessages.isEmpty() || owner.resultHandler == null){
                    return;
                }
                Runnable delayTask = new MainDialogDelayTask(this);
                // The delay is 1000 ms, and the task is posted to the manager's handler, which is
                // this same handler.
                owner.resultHandler.postDelayed(delayTask, 1000);
                break;
        }
    }
}
