/*
 * Click handler that finishes the activity.
 */
package com.talteren.onepunch.setttings;

import android.view.View;

/**
 * Cancel: closes the name editor without saving.
 */
class FinishClickListener implements View.OnClickListener {
	final UserNameEditActivity activity;

	FinishClickListener(UserNameEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
