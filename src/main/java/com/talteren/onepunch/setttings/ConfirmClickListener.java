/*
 * Click handler that calls the activity's saveUserName.
 */
package com.talteren.onepunch.setttings;

import android.view.View;

/**
 * Save: checks and sends the name.
 */
class ConfirmClickListener implements View.OnClickListener {
	final UserNameEditActivity activity;

	ConfirmClickListener(UserNameEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveUserName();
	}
}
