/*
 * When the add control is tapped, opens the editor with a null address and the list's current save
 * type.
 */
package com.talteren.view.activity;

import android.view.View;

class AddressListAddClickListener implements View.OnClickListener {
	final AddressListActivity activity;

	AddressListAddClickListener(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startEditor(null,activity.getSaveType());
	}
}
