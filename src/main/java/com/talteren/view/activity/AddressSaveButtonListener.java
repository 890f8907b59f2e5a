/*
 * Click listener for the editor's save button, handing the click to
 * AddressEditActivity.saveAddress.
 */
package com.talteren.view.activity;

import android.view.View;

/**
 * Save button on the address editor.
 */
class AddressSaveButtonListener implements View.OnClickListener {

    final AddressEditActivity activity;

    AddressSaveButtonListener(AddressEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAddress();
    }
}
