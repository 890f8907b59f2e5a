/*
 * Handles the server reply in the flow started by PayManager.payOrder. It reads the payinfo
 * object, builds a PayInfo, picks the channel strategy and starts payment with a
 * GotoPayInfoCallback, so the channel's result comes back as a message carrying the original
 * PayOrder. Anything that stops payment from starting is reported as a single MSG_PAY_FAILURE with
 * the order.
 */
package com.talteren.onepunch.pay;

import static com.talteren.onepunch.pay.PayConstants.PayMessageCodes.MSG_PAY_FAILURE;

import android.app.Activity;
import android.os.Message;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.talteren.onepunch.pay.data.PayInfo;
import com.talteren.onepunch.pay.data.PayInfoParser;
import com.talteren.onepunch.pay.data.PayOrder;
import com.talteren.onepunch.pay.strategy.PayStrategy;
import com.talteren.onepunch.pay.strategy.PayStrategyFactory;

import org.json.JSONObject;

class PayInfoResponseListener implements Response.Listener<JSONObject> {

    final PayManager manager;
    final PayOrder order;
    final Activity activity;

    PayInfoResponseListener(PayManager manager, PayOrder order, Activity activity) {
        this.manager = manager;
        this.order = order;
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.debug(PayManager.TAG, "gotoPay-getInfo-response:" + response);

        // Starts true and is cleared only after a strategy has been handed the payment. A missing
        // payinfo and an unknown type therefore both fall through to the one failure branch below.
        boolean isFailure = true;

        // optJSONObject returns null when payinfo is absent or is not an object, and parse then
        // returns null; a payinfo of {"type":4} instead parses but finds no strategy.
        PayInfo info = PayInfoParser.parse(response.optJSONObject("payinfo"));
        if(null != info) {
            PayStrategy strategy = PayStrategyFactory.create(info.getType());
            if(null != strategy) {
                strategy.pay(info, new GotoPayInfoCallback(this), activity);
                isFailure = false;
            }
        }

        if(isFailure) {
            Message message = new Message();
            message.what = MSG_PAY_FAILURE;
            message.obj = order;
            manager.sendMessage(message);
        }
    }
}
