/*
 * One payment channel: pay carries out the payment described by info and reports the outcome
 * through callback; AlipayStrategy's version blocks until the channel returns.
 */
package com.talteren.onepunch.pay.strategy;

import android.app.Activity;

import com.talteren.onepunch.pay.PayCallback;
import com.talteren.onepunch.pay.data.PayInfo;

public interface PayStrategy {
    void pay(PayInfo info, PayCallback callback, Activity activity);
}
