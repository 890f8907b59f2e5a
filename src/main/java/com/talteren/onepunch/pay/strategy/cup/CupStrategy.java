/*
 * Starts a UnionPay payment and turns its broadcast result into a PayCallback call. pay parses the
 * content only to check that it is JSON. It then stores the callback and a fresh token and
 * registers this object as a receiver for "action_cuppay_result". Finally it launches
 * CupRequestActivity, which does the real payment. onReceive ignores broadcasts whose token
 * differs. It fires the callback once for the matching result, clears the shared state and
 * unregisters itself.
 */
package com.talteren.onepunch.pay.strategy.cup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talteren.onepunch.pay.PayCallback;
import com.talteren.onepunch.pay.data.PayInfo;
import com.talteren.onepunch.pay.strategy.PayStrategy;
import com.talteren.util.IntentUtils;

import org.json.JSONObject;

import java.util.UUID;

public class CupStrategy extends BroadcastReceiver implements PayStrategy {

    public CupStrategy() {
        super();
    }

    private PayCallback callback;

    /**
     * Non-null only while a payment is in flight. It is set to null once a matching result
     * arrives, so any repeated broadcast is dropped by the token check.
     */
    private String resultToken;

    @Override
    public void pay(PayInfo payInfo, PayCallback callback, Activity activity) {
        if(payInfo != null && activity != null) {
            //decode orderInfo
            String content = payInfo.getContent();
            JSONObject root = null;
            try {
                root = new JSONObject(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only JSON validity is checked here. A missing orderInfo is detected by
            // CupRequestActivity, which reports it as a failure broadcast.
            if( root == null ) {
                if(callback != null) {
                    callback.onFailure();
                }
            } else {
                this.callback = callback;
                // A new random token per call means a result from an earlier or different request
                // cannot complete this one.
                this.resultToken = UUID.randomUUID().toString();
                Context context = activity.getApplicationContext();
                //regist result receiver
                IntentFilter filter = new IntentFilter();
                filter.addAction("action_cuppay_result");
                // Registered on the application context so the receiver outlives the calling
                // activity. onReceive unregisters it.
                context.registerReceiver(this, filter);
                //start pay
                Intent intent = new Intent();
                intent.setClass(context, CupRequestActivity.class);
                intent.putExtra(CupRequestActivity.EXTRA_PAY_CONTENT, content);
                intent.putExtra(CupRequestActivity.EXTRA_RESULT_TOKEN, resultToken);
                // NEW_TASK is required because the activity is started from an application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startActivitySafely(context, intent);
            }
        } else {
            if(callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            final String action = intent.getAction();
            if ( action != null && action.equals("action_cuppay_result")) {
                final String token = intent.getStringExtra(CupRequestActivity.EXTRA_RESULT_TOKEN);
                // A mismatched or missing token returns before unregistering, so the receiver
                // keeps waiting for its own result.
                if (resultToken == null || !resultToken.equals(token)) {
                    return;
                }
                resultToken = null;
                // A missing error code defaults to Integer.MIN_VALUE and is reported as pending.
                // Any other non-zero code, such as -1 or -2, is reported as failure.
                final int errorCode = intent.getIntExtra("key_pay_result_errorcode", Integer.MIN_VALUE);
                if( callback != null ) {
                    if(errorCode == 0) {
                        callback.onSuccess();
                    } else if( errorCode == Integer.MIN_VALUE ) {
                        callback.onPending();
                    } else {
                        callback.onFailure();
                    }
                    // Clearing the callback guarantees it is invoked at most once per payment.
                    callback = null;
                }
            }
        }
        // Reached for the matched result and also for any other action delivered, so either one
        // ends the registration.
        final Context appContext = context.getApplicationContext();
        appContext.unregisterReceiver(this);
    }

}
