package com.talteren.view.activity;

import android.view.View;

/**
 * Despite its name, this listener picks the row's address in select mode instead of deleting it.
 */
class AddressItemDeleteListener implements View.OnClickListener {
	final AddressListActivity.SelectAddressAdapter adapter;
	final int position;

	AddressItemDeleteListener(AddressListActivity.SelectAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.activity.selectAddress(this.adapter.getAddress(this.position));
	}
}
