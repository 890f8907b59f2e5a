/*
 * Runs the pay step for a PayInfo the caller already holds, on its own thread instead of the
 * caller's. run first broadcasts MSG_PAY_START carrying the info. It then picks a channel strategy
 * from the info's type and lets GotoPayThreadCallback report the outcome, while a null info is
 * reported as MSG_PAY_FAILURE straight away.
 */
package com.talteren.onepunch.pay;

import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_FAILURE;
import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_START;

import android.app.Activity;
import android.os.Message;

import com.base.util.log.Logger;
import com.talteren.onepunch.pay.data.PayInfo;
import com.talteren.onepunch.pay.strategy.PayStrategy;
import com.talteren.onepunch.pay.strategy.PayStrategyFactory;

class GotoPayThread extends Thread {
    final PayManager manager;
    final PayInfo info;
    final Activity activity;

    GotoPayThread(PayManager manager, PayInfo info, Activity activity) {
        this.manager = manager;
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug(PayManager.TAG, "gotoPay:" + info);

        Message message = new Message();
        message.what = MSG_PAY_START;
        message.obj = info;
        manager.sendMessage(message);

        // When the type matches no channel, the factory returns null and no message follows
        // MSG_PAY_START.
        if(null != info) {
            PayStrategy strategy = PayStrategyFactory.create(info.getType());
            if(null != strategy) {
                // The strategy runs on this thread, so a blocking channel call such as
                // AlipayStrategy's waits here and its callbacks fire here as well.
                strategy.pay(info, new GotoPayThreadCallback(this), activity);
            }
        } else {
            message = new Message();
            message.what = MSG_PAY_FAILURE;
            // obj is null here, because this branch is reached only when info is null.
            message.obj = info;
            manager.sendMessage(message);
        }
    }
}
