package com.talteren.view.activity;

import android.view.View;

/**
 * Submits the bind request using the code already entered.
 */
class BindPhoneResendClickListener implements View.OnClickListener {
	final BindPhoneActivity activity;

	BindPhoneResendClickListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bindPhone(activity.getApplicationContext());
	}
}
