/*
 * Outcome hooks that a PayStrategy calls; AlipayStrategy calls one of them per pay call.
 */
package com.talteren.onepunch.pay;

public interface PayCallback {
    void onSuccess();

    void onPending();

    void onFailure();
}
