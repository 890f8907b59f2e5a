/*
 * Empties the detail address field and moves focus back into it so the user can type straight
 * away.
 */
package com.talteren.view.activity;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {
	final AddressEditActivity activity;

	ClearInputClickListener(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.detailInput.setText("");
		activity.detailInput.requestFocus();
	}
}
