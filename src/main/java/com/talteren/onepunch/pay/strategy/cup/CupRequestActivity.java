/*
 * Runs one UnionPay payment on behalf of CupStrategy and reports the outcome back to it as a
 * broadcast. The launching intent carries the JSON pay content and a result token. The token is
 * echoed in every result broadcast so the strategy can match the result to its request. A result
 * is broadcast once on either path: immediately if the content cannot start a payment, or from
 * onActivityResult after the UnionPay screen returns. The activity then finishes.
 */
package com.talteren.onepunch.pay.strategy.cup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talteren.onepunch.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

public class CupRequestActivity extends Activity {

    public static final String EXTRA_PAY_CONTENT = "key_pay_content";

    /**
     * Opaque token supplied by CupStrategy. It is only stored here and copied into the result
     * broadcast.
     */
    public static final String EXTRA_RESULT_TOKEN = "key_pay_result_token";

    private String resultToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cup_pay_result);
        startPayFromIntent();
    }

    private void startPayFromIntent() {
        Intent intent = getIntent();
        String content = null;
        if(intent != null) {
            content = intent.getStringExtra(EXTRA_PAY_CONTENT);
            // The token is kept in a field because onActivityResult must send it back long after
            // this intent was read.
            resultToken = intent.getStringExtra(EXTRA_RESULT_TOKEN);
        }
        JSONObject root = null;
        try {
            // A missing or malformed content string fails here, leaving root null and taking the
            // error branch below.
            root = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A payment needs at least orderInfo. Without it, error code -1 is broadcast and the
        // activity finishes without starting UnionPay.
        if( root == null || root.optString("orderInfo", null) == null) {
            Context context = getApplicationContext();
            Intent intentTemp = new Intent("action_cuppay_result");
            intentTemp.putExtra("key_pay_result_errorcode", -1);
            intentTemp.putExtra(EXTRA_RESULT_TOKEN, resultToken);
            // Restricting the broadcast to this app's package keeps other apps from receiving the
            // payment result.
            intentTemp.setPackage(context.getPackageName());
            context.sendBroadcast(intentTemp);
            finish();
        } else {
            // The mode falls back to "01" when the content has none. The outcome arrives later
            // through onActivityResult.
            UPPayAssistEx.startPayByJAR(
                    this,
                    PayActivity.class,
                    root.optString("spId", null),
                    root.optString("sysProvider", null),
                    root.optString("orderInfo", null),
                    root.optString("mode", "01"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No result data is reported as -2, the same code as cancel. An unrecognised pay_result
        // string stays at Integer.MIN_VALUE, which CupStrategy treats as pending. Success maps to
        // 0 and fail to -1.
        int errorCode = -2;
        if (data != null) {
            Bundle bundle = data.getExtras();
            String resultMsgStr = bundle.getString("pay_result");
            errorCode = Integer.MIN_VALUE;
            if (resultMsgStr.equalsIgnoreCase("success")) {
                errorCode = 0;
            } else if (resultMsgStr.equalsIgnoreCase("fail")) {
                errorCode = -1;
            } else if (resultMsgStr.equalsIgnoreCase("cancel")) {
                errorCode = -2;
            }
        }
        Context context = getApplicationContext();
        Intent intent = new Intent();
        intent.setAction("action_cuppay_result");
        intent.putExtra("key_pay_result_errorcode", errorCode);
        intent.putExtra(EXTRA_RESULT_TOKEN, resultToken);
        intent.setPackage(context.getPackageName());
        // Same action and extras as the early-failure broadcast, so CupStrategy handles both paths
        // alike.
        context.sendBroadcast(intent);
        finish();
    }
}
