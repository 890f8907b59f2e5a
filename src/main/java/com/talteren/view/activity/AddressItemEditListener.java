package com.talteren.view.activity;

import android.view.View;

/**
 * Despite its name, this listener opens the delete confirmation for the row's address.
 */
class AddressItemEditListener implements View.OnClickListener {
	final AddressListActivity.NormalAddressAdapter adapter;
	final int position;

	AddressItemEditListener(AddressListActivity.NormalAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.activity.confirmDelete(this.adapter.getAddress(this.position));
	}
}
