/*
 * Listener for the action-bar save text, doing exactly what the save button does.
 */
package com.talteren.view.activity;

import android.view.View;

/**
 * Save button listener; all validation and submission live in saveAddress().
 */
class AddressSaveTextListener implements View.OnClickListener {
	final AddressEditActivity activity;

	AddressSaveTextListener(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveAddress();
	}
}
