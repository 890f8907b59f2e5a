/*
 * Confirm handler for the exit dialog: it sets exitConfirmed before calling finish, so finish
 * skips the dialog and closes the activity.
 */
package com.talteren.onepunch.base.activity;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final BaseBackTipsActivity activity;

    PositiveClickListener(BaseBackTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.exitConfirmed = true;
        activity.finish();
    }
}
