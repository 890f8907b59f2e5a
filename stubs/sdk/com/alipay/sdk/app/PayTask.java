// Stand-in for the Alipay SDK's PayTask: pay() answers "user cancelled" (6001) unless a test set it paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static volatile boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test only: true makes every later pay() answer paid, false cancelled again. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * Answers at once with no payment screen; Alipay's pay blocks while the user pays.
     */
    public String pay(String orderInfo) {
        Log.i("PayTask", activity.getClass().getName() + " pays " + orderInfo + ", paid: " + paid);
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
