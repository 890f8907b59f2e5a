/*
 * Reports a failed pay-info request from Volley as MSG_PAY_FAILURE. Unlike the other failure
 * messages, obj here is the VolleyError rather than the order, so listeners must check the type of
 * obj before casting it.
 */
package com.talteren.onepunch.pay;

import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_FAILURE;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PayInfoErrorListener implements Response.ErrorListener {

    final PayManager manager;

    PayInfoErrorListener(PayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Message message = new Message();
        message.what = MSG_PAY_FAILURE;
        message.obj = error;
        manager.sendMessage(message);
    }
}
