// Stand-in for the UnionPay SDK's PayActivity: finishes at once with RESULT_OK and "pay_result" = "cancel",
// or "success" when a test set it paid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {

    private static volatile boolean paid;

    /** Test only: true makes every later payment answer "success", false "cancel" again. */
    public static void setPaid(boolean paid) {
        PayActivity.paid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub never answers "fail", which the UnionPay plugin can also return.
        String result = paid ? "success" : "cancel";
        Log.i("PayActivity", "order " + getIntent().getStringExtra("orderInfo") + " mode "
                + getIntent().getStringExtra("mode") + ": " + result);
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
