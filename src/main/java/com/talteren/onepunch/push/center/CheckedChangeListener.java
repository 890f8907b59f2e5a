/*
 * Copies a row checkbox's state into the MessageInfo stored as its view tag, then has the activity
 * recompute the selection count and select-all labels.
 */
package com.talteren.onepunch.push.center;

import android.widget.CompoundButton;

import com.talteren.onepunch.push.data.MessageInfo;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final PushCenterActivity activity;

    CheckedChangeListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();
        // Views whose tag is missing or not a MessageInfo are ignored.
        if (tag != null && tag instanceof MessageInfo) {
            MessageInfo info = (MessageInfo) tag;
            info.setSelected(isChecked);
            activity.updateSelectionTitles();
        }
    }
}
