/*
 * Resolves the bean by the position captured at bind time, so the adapter's list must still hold
 * that index when the row is tapped.
 */
package com.talteren.view.activity;

import android.view.View;

/**
 * Opens the delete confirmation for the row's address.
 */
class AddressItemDeleteListener implements View.OnClickListener {
	final AddressListActivity.NormalAddressAdapter adapter;
	final int position;

	AddressItemDeleteListener(AddressListActivity.NormalAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.activity.confirmDelete(this.adapter.getAddress(this.position));
	}
}
