/*
 * Routes inbox results to MineFragment on the looper given at construction. Three codes carry a
 * HashMap whose key_all_message_info entry may hold the message list. MESSAGES_LOADED carries the
 * list itself. In every handled case onMessagesLoaded is called, with null when the payload is
 * missing or of another type. Messages that arrive after fragment.destroyed is set are dropped,
 * and unlisted codes are ignored.
 */
package com.talteren.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;

class MineDataHandler extends Handler {

    final MineFragment fragment;

    MineDataHandler(MineFragment mineFragment, Looper looper) {
        super(looper);
        this.fragment = mineFragment;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleMessage(Message msg) {
        if (fragment.destroyed) return;

        switch (msg.what) {
            // These three codes fall through to one shared branch and are handled identically.
            case ErrorCodes.MESSAGE_HANDLED:
            case ErrorCodes.DELETE_OK:
            case ErrorCodes.UPDATE_OK:
                ArrayList list = null;
                if (msg.obj != null && msg.obj instanceof HashMap) {
                    HashMap map = (HashMap) msg.obj;
                    Object inbox = map.get("key_all_message_info");
                    // A map without that key, or with a value that is not an ArrayList, leaves
                    // list null.
                    if (inbox != null && (inbox instanceof ArrayList)) {
                        list = (ArrayList) inbox;
                    }
                }
                fragment.onMessagesLoaded(list);
                break;

            case ErrorCodes.MESSAGES_LOADED:
                ArrayList loadedList = null;
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    loadedList = (ArrayList) msg.obj;
                }
                fragment.onMessagesLoaded(loadedList);
                break;
        }
    }
}
