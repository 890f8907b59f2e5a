/*
 * Opens a tapped message: an unread one is marked read and handled and saved through the push
 * manager; then every tapped message is tagged as coming from the push center and handed to
 * PushDispatcher.
 */
package com.talteren.onepunch.push.center;

import android.view.View;
import android.widget.AdapterView;

import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.strategy.PushDispatcher;

class ItemClickListener implements AdapterView.OnItemClickListener {
    private final PushCenterActivity activity;

    ItemClickListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof MessageInfo) {
            MessageInfo info = (MessageInfo) tag;
            // Read messages skip the save, so it happens once per message, while the dispatch
            // below runs on every tap.
            if (activity.pushManager != null && !info.isRead()) {
                info.setRead(true);
                info.setHasHandle(true);
                activity.pushManager.updateMessage(info, true);
            }
            info.source = MessageInfo.MessageFrom.PUSH_CENTER;
            PushDispatcher.dispatchMessage(activity, info);
        }
    }
}
