/*
 * Bind button listener: it runs bindPhone with the application context, which bindPhone uses for
 * its validation and refusal toasts.
 */
package com.talteren.view.activity;

import android.view.View;

/**
 * Submits the bind request using the code already entered.
 */
class BindPhoneSubmitClickListener implements View.OnClickListener {
	final BindPhoneActivity activity;

	BindPhoneSubmitClickListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bindPhone(activity.getApplicationContext());
	}
}
