/*
 * Makes a row's address the default. A tap re-checks the box, flags the bean at the captured
 * position as default, shows a progress dialog and sends the bean through updateAddress.
 */
package com.talteren.view.activity;

import android.view.View;
import android.widget.CheckBox;

import com.talteren.onepunch.bean.AddressBean;
import com.talteren.onepunch.controller.AddressController;

class AddressItemCheckListener implements View.OnClickListener {
	final AddressListActivity.NormalAddressAdapter adapter;
	final int position;

	AddressItemCheckListener(AddressListActivity.NormalAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		// Forces the box on even when the tap would have unchecked it, so a default cannot be
		// cleared from here.
		checkBox.setChecked(true);
		AddressBean bean = this.adapter.getAddress(this.position);
		bean.setDefault(true);
		this.adapter.activity.showProgressDialog();
		AddressController.getInstance().updateAddress(bean);
	}
}
