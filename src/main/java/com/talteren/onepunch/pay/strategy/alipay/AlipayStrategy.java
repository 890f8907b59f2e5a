/*
 * Pays through the Alipay SDK's PayTask synchronously on the calling thread and maps the result
 * status to one PayCallback call. The string from PayInfo.getContent goes to PayTask.pay, and the
 * returned string is parsed by AlipayResult. A null info or activity, a thrown SDK error, or any
 * status other than the two handled all end in onFailure.
 */
package com.talteren.onepunch.pay.strategy.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talteren.onepunch.pay.PayCallback;
import com.talteren.onepunch.pay.data.PayInfo;
import com.talteren.onepunch.pay.strategy.PayStrategy;

public class AlipayStrategy implements PayStrategy {

    private final boolean sandbox = false;
    private final String tag = "ZhifubaoStrategy";

    @Override
    public void pay(PayInfo info, PayCallback callback, final Activity activity) {
        if(null != info && null != activity) {
            PayTask alipay = new PayTask(activity);

            String ret = null;

            try {
                // Blocks until the SDK returns; an exception is swallowed and leaves ret null,
                // which leads to onFailure below.
                ret = alipay.pay(info.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set by either recognised status, so one of the three callbacks fires per call and
            // any other status reaches onFailure.
            boolean isOK = false;

            if(null != ret) {
                AlipayResult result = new AlipayResult(ret);
                result.parse();

                // "9000" means paid, "8000" means the payment is still being confirmed
                String status = result.getResultStatus();
                if (TextUtils.equals(status, "9000")) {
                    isOK = true;

                    if(null != callback) {
                        callback.onSuccess();
                    }
                } else if (TextUtils.equals(status, "8000")) {
                    isOK = true;

                    if(null != callback) {
                        callback.onPending();
                    }
                }
            }

            if(!isOK) {
                if(null != callback) {
                    callback.onFailure();
                }
            }
        } else {
            if(null != callback) {
                callback.onFailure();
            }
        }
    }
}
