/*
 * Handles the action bar's edit icon: enters edit mode when the adapter has rows, otherwise shows
 * a short toast saying there is nothing to edit.
 */
package com.talteren.onepunch.push.center;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.talteren.onepunch.R;

class EditClickListener implements View.OnClickListener {
    private final PushCenterActivity activity;

    EditClickListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PushMessageAdapter adapter = activity.adapter;
        // A null adapter is treated the same as an empty one.
        if (adapter != null && adapter.getCount() != 0) {
            activity.enterEditMode();
        } else {
            Context context = activity.getApplicationContext();
            Toast.makeText(context, R.string.push_center_empty_data_for_edit_tips, Toast.LENGTH_SHORT).show();
        }
    }
}
