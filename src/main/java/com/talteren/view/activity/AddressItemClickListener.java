/*
 * Opens the editor for the address at the captured row position, which the adapter looks up at tap
 * time rather than bind time.
 */
package com.talteren.view.activity;

import android.view.View;

class AddressItemClickListener implements View.OnClickListener {
	final AddressListActivity.NormalAddressAdapter adapter;
	final int position;

	AddressItemClickListener(AddressListActivity.NormalAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.activity.openEditor(this.adapter.getAddress(this.position));
	}
}
