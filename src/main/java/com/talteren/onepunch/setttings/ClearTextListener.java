/*
 * Click handler that empties the activity's name input.
 */
package com.talteren.onepunch.setttings;

import android.view.View;

/**
 * Empties the name input.
 */
class ClearTextListener implements View.OnClickListener {
	final UserNameEditActivity activity;

	ClearTextListener(UserNameEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nameInput.setText("");
	}
}
