/*
 * Toggles selection: it calls selectAll(false) when isAllSelected is true and selectAll(true)
 * otherwise, then redraws the rows and refreshes the labels.
 */
package com.talteren.onepunch.push.center;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    private final PushCenterActivity activity;

    SelectAllClickListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PushMessageAdapter adapter = activity.adapter;
        if (adapter != null) {
            adapter.selectAll(!adapter.isAllSelected());
            adapter.notifyDataSetChanged();
        }
        // Runs even without an adapter, which then shows the zero state.
        activity.updateSelectionTitles();
    }
}
