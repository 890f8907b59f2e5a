/*
 * Positive-button handler of the delete dialog; passes the list captured at dialog creation to the
 * push manager for deletion, then closes the dialog.
 */
package com.talteren.onepunch.push.center;

import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final PushCenterActivity activity;
    private final ArrayList messages;

    DeleteConfirmListener(PushCenterActivity activity, ArrayList messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pushManager is set to null in onDestroy, hence the check; the dialog closes either way.
        if (activity.pushManager != null) {
            activity.pushManager.deleteMessages(messages, true);
        }
        dialog.dismiss();
    }
}
