/*
 * Positive button of the update confirmation opened by AddressEditActivity.saveAddress. It sends
 * the bean that saveAddress already filled from the form, so the form is read only once, before
 * the dialog.
 */
package com.talteren.view.activity;

import android.content.DialogInterface;

import com.talteren.onepunch.controller.AddressController;

/**
 * Confirm action: saves the edited address. The progress dialog stays up until the controller
 * replies.
 */
class AddressSaveConfirmListener implements DialogInterface.OnClickListener {
	final AddressEditActivity activity;

	AddressSaveConfirmListener(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showProgressDialog();
		// The address must be prepared before it is handed to the controller.
		activity.address.prepareForSubmit();
		AddressController.getInstance().updateAddress(activity.address);
	}
}
