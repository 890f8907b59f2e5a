package com.talteren.view.activity;

import android.view.View;

/**
 * Save button on the address editor.
 */
class AddressEditClickListener2 implements View.OnClickListener {

    final AddressEditActivity activity;

    AddressEditClickListener2(AddressEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAddress();
    }
}
