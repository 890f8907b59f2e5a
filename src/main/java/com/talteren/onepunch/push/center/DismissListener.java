/*
 * Negative-button handler of the delete dialog; it only dismisses the dialog, leaving the
 * selection and edit mode unchanged.
 */
package com.talteren.onepunch.push.center;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    private final PushCenterActivity activity;

    DismissListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
