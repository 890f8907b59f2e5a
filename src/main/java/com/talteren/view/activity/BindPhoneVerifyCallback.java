/*
 * When the verify button's countdown ends, sets resend so the next request uses code type 4, and
 * shows the voice tips view if present.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.view.component.VerifyCodeButton;

class BindPhoneVerifyCallback implements VerifyCodeButton.VerifyCountdownListener {
	final BindPhoneActivity activity;

	BindPhoneVerifyCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCountdownFinished() {
		this.activity.resend = true;
		if (this.activity.yuyinTips != null) {
			this.activity.yuyinTips.setVisibility(View.VISIBLE);
		}

	}
}
