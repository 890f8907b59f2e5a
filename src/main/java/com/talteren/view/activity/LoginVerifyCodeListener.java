/*
 * When the verify-code countdown ends, marks the code as sent, so the login screen's next request
 * uses type 3, and shows yuyinTips if that view exists.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.view.component.VerifyCodeButton;

class LoginVerifyCodeListener implements VerifyCodeButton.VerifyCountdownListener {
	final LoginActivity activity;

	LoginVerifyCodeListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCountdownFinished() {
		activity.codeSent = true;
		if (activity.yuyinTips != null) {
			activity.yuyinTips.setVisibility(View.VISIBLE);
		}
	}

}
