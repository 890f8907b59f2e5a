/*
 * Starts a delete from the edit bar: reads the adapter's selected messages and opens the confirm
 * dialog only when at least one is selected.
 */
package com.talteren.onepunch.push.center;

import android.view.View;

import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;

class DeleteClickListener implements View.OnClickListener {
    private final PushCenterActivity activity;

    DeleteClickListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PushMessageAdapter adapter = activity.adapter;
        ArrayList<MessageInfo> selectedList = null;
        if (adapter != null) {
            selectedList = adapter.getSelectedMessages();
        }
        // A missing adapter or a null list counts as zero, so the tap then does nothing.
        int count = selectedList == null ? 0 : selectedList.size();
        if (count > 0) {
            activity.showDeleteDialog(selectedList);
        }
    }
}
