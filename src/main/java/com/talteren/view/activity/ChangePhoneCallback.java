/*
 * Passes the number confirmed in the change-phone dialog to the verify-login activity through
 * setPhone, reaching it via the click listener that opened the dialog.
 */
package com.talteren.view.activity;

import com.talteren.view.dialog.ChangePhoneDialog;

class ChangePhoneCallback implements ChangePhoneDialog.OnPhoneConfirmListener {

    final VerifyLoginClickListener clickListener;

    ChangePhoneCallback(VerifyLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPhoneConfirmed(String phone) {
        clickListener.activity.setPhone(phone);
    }
}
