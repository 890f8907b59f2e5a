/*
 * Behaves exactly like the add listener, calling startEditor with a null address and the list's
 * current save type.
 */
package com.talteren.view.activity;

import android.view.View;

class AddressListCreateClickListener implements View.OnClickListener {
	final AddressListActivity activity;

	AddressListCreateClickListener(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.startEditor(null,this.activity.getSaveType());
	}
}
