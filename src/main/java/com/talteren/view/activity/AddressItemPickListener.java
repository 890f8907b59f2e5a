/*
 * Click listener for a row in picking mode: it looks up the address at the position fixed when the
 * row was bound and hands it to the list activity's selectAddress, which reports it and closes the
 * screen.
 */
package com.talteren.view.activity;

import android.view.View;

/**
 * Picks the row's address in select mode.
 */
class AddressItemPickListener implements View.OnClickListener {
	final AddressListActivity.SelectAddressAdapter adapter;
	final int position;

	AddressItemPickListener(AddressListActivity.SelectAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.activity.selectAddress(this.adapter.getAddress(this.position));
	}
}
