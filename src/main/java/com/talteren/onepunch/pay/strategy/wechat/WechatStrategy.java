/*
 * Starts a WeChat payment from JSON pay content and maps the later result broadcast to a
 * PayCallback call. pay copies the JSON fields into a PayReq and registers the app ID with the
 * SDK. It then registers this object for "action_wechatpay_result" and sends the request.
 * onReceive reports success, pending or failure once, then unregisters. Unlike the UnionPay
 * strategy there is no request token, so any broadcast with the result action completes whichever
 * callback is stored.
 */
package com.talteren.onepunch.pay.strategy.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.base.util.log.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talteren.onepunch.pay.PayCallback;
import com.talteren.onepunch.pay.data.PayInfo;
import com.talteren.onepunch.pay.strategy.PayStrategy;

import org.json.JSONObject;

public class WechatStrategy extends BroadcastReceiver implements PayStrategy {

    public WechatStrategy() {
        super();
    }

    /**
     * Set by pay and cleared after the first result, so each payment's callback fires at most
     * once.
     */
    private PayCallback callback;

    @Override
    public void pay(PayInfo payInfo, PayCallback callback, Activity activity) {
        if (payInfo != null && activity != null) {
            //decode pay content
            String content = payInfo.getContent();
            JSONObject root = null;
            try {
                root = new JSONObject(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a parse failure is rejected. Absent keys become empty strings through optString
            // and are still sent to WeChat.
            if (root == null) {
                if (callback != null) {
                    callback.onFailure();
                }
            } else {
                this.callback = callback;
                String appId = root.optString("appId");
                String partnerId = root.optString("partnerId");
                String prepayId = root.optString("prepayId");
                String packageValue = root.optString("packageValue");
                String nonceStr = root.optString("nonceStr");
                String timeStamp = root.optString("timeStamp");
                String signValue = root.optString("sign");

                Context context = activity.getApplicationContext();

                IWXAPI packageApi = WXAPIFactory.createWXAPI(context, null);
                // The app ID comes from the pay content itself rather than from fixed
                // configuration.
                packageApi.registerApp(appId);

                PayReq pay = new PayReq();
                pay.appId = appId;
                pay.partnerId = partnerId;
                pay.prepayId = prepayId;
                pay.packageValue = packageValue;
                pay.nonceStr = nonceStr;
                pay.timeStamp = timeStamp;
                pay.sign = signValue;

                IntentFilter filter = new IntentFilter();
                filter.addAction("action_wechatpay_result");
                // The receiver is registered before sendReq so the result broadcast cannot arrive
                // before anyone is listening.
                context.registerReceiver(this, filter);

                packageApi.sendReq(pay);

            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Logger.info("PayManager", "WechatStrategy onReceive:" + action);
            if (action != null && action.equals("action_wechatpay_result")) {
                // A missing error code becomes Integer.MIN_VALUE, which is reported as pending.
                // Any other non-zero code counts as failure.
                final int errorCode = intent.getIntExtra("key_pay_result_errorcode", Integer.MIN_VALUE);
                Logger.info("PayManager", "WechatStrategy errorCode:" + errorCode);
                if (callback != null) {
                    if (errorCode == 0) {
                        callback.onSuccess();
                    } else if (errorCode == Integer.MIN_VALUE) {
                        callback.onPending();
                    } else {
                        callback.onFailure();
                    }
                    callback = null;
                }
            }
        }
        // Unregistration happens after every delivered broadcast, whatever its action, so one
        // delivery ends the wait.
        final Context appContext = context.getApplicationContext();
        appContext.unregisterReceiver(this);
    }

}
