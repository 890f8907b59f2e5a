/*
 * Works like the row click listener but is bound to the select-mode adapter: it opens the editor
 * for the address at the captured position.
 */
package com.talteren.view.activity;

import android.view.View;

class AddressItemEditListener implements View.OnClickListener {
	final AddressListActivity.SelectAddressAdapter adapter;
	final int position;

	AddressItemEditListener(AddressListActivity.SelectAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.activity.openEditor(this.adapter.getAddress(this.position));
	}
}
