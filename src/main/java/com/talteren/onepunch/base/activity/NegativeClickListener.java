/*
 * Cancel handler for the exit dialog: it closes the dialog and leaves exitConfirmed false, so the
 * activity stays open and the next finish asks again.
 */
package com.talteren.onepunch.base.activity;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final BaseBackTipsActivity activity;

    NegativeClickListener(BaseBackTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.exitConfirmed = false;
    }
}
