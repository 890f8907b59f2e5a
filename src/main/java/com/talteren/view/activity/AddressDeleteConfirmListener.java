package com.talteren.view.activity;

import android.content.DialogInterface;

import com.talteren.onepunch.bean.AddressBean;
import com.talteren.onepunch.controller.AddressController;

/**
 * The delete confirmation does not call a delete method. It marks the bean invalid and sends it
 * through updateAddress, and the result comes back to AddressListHandler.
 */
class AddressDeleteConfirmListener implements DialogInterface.OnClickListener {
	final AddressListActivity activity;
	final AddressBean bean;

	AddressDeleteConfirmListener(AddressListActivity activity, AddressBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.showProgressDialog();
		this.bean.invalidate();
		AddressController.getInstance().updateAddress(this.bean);
	}
}
