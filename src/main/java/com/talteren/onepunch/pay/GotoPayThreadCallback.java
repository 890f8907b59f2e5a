/*
 * Same status mapping as GotoPayInfoCallback, but for the PayManager.payInfo flow. Each outcome
 * sends one message with the matching code and the thread's PayInfo as obj, through the thread's
 * PayManager. Listeners can tell the two flows apart by whether obj is a PayInfo or a PayOrder.
 */
package com.talteren.onepunch.pay;

import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_FAILURE;
import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_PENDING;
import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_SUCCESS;

import android.os.Message;

class GotoPayThreadCallback implements PayCallback {

    final GotoPayThread thread;

    GotoPayThreadCallback(GotoPayThread thread) {
        this.thread = thread;
    }

    @Override
    public void onPending() {
        Message message = new Message();
        message.what = MSG_PAY_PENDING;
        message.obj = thread.info;
        thread.manager.sendMessage(message);
    }

    @Override
    public void onSuccess() {
        Message message = new Message();
        message.what = MSG_PAY_SUCCESS;
        message.obj = thread.info;
        thread.manager.sendMessage(message);
    }

    @Override
    public void onFailure() {
        Message message = new Message();
        message.what = MSG_PAY_FAILURE;
        message.obj = thread.info;
        thread.manager.sendMessage(message);
    }
}
