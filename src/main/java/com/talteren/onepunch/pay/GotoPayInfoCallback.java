/*
 * Turns a payment channel's outcome into a PayManager broadcast for the order flow. Each
 * PayCallback method sends one message whose what is the matching status code and whose obj is the
 * PayOrder held by the PayInfoResponseListener that created this callback. Messages go out through
 * that listener's manager on whatever thread the strategy calls back from.
 */
package com.talteren.onepunch.pay;

import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_FAILURE;
import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_PENDING;
import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_SUCCESS;

import android.os.Message;

class GotoPayInfoCallback implements PayCallback {


    final PayInfoResponseListener parent;

    GotoPayInfoCallback(PayInfoResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPending() {
        Message message = new Message();
        message.what = MSG_PAY_PENDING;
        // Carries the order rather than the PayInfo, so order-flow listeners see the same obj in
        // MSG_PAY_START and in the outcome message.
        message.obj = parent.order;
        parent.manager.sendMessage(message);
    }
    @Override
    public void onSuccess() {
        Message message = new Message();
        message.what = MSG_PAY_SUCCESS;
        message.obj = parent.order;
        parent.manager.sendMessage(message);
    }

    @Override
    public void onFailure() {
        Message message = new Message();
        message.what = MSG_PAY_FAILURE;
        message.obj = parent.order;
        parent.manager.sendMessage(message);
    }
}
