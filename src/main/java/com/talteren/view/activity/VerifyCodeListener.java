/*
 * When the verification-code countdown ends, it switches the verify-login activity into resend
 * mode and shows the yuyinTips view if that view exists.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.view.component.VerifyCodeButton;

class VerifyCodeListener implements VerifyCodeButton.VerifyCountdownListener {

    final VerifyLoginActivity activity;

    VerifyCodeListener(VerifyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountdownFinished() {
        activity.resendMode = true;
        if (activity.yuyinTips != null) {
            activity.yuyinTips.setVisibility(View.VISIBLE);
        }
    }
}
