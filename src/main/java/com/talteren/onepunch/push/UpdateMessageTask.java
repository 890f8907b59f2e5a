/*
 * Writes a changed message to the store and keeps PushManager's cached list in step. Zero affected
 * rows counts as failure. On success, a cache that was never loaded is loaded from the store. A
 * loaded cache has every entry with the same ID overwritten in place through copyFrom. When
 * notifyResult is set, UPDATE_FAIL is posted, or UPDATE_OK with the sorted list and the updated
 * message in a map.
 */
package com.talteren.onepunch.push;

import android.os.Message;

import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.PushConstants.MessageKeys;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class UpdateMessageTask implements Runnable {

    final PushManager manager;
    final MessageInfo message;
    /**
     * When false, no message is posted on either outcome.
     */
    final boolean notifyResult;

    UpdateMessageTask(PushManager manager, MessageInfo message, boolean sendResult) {
        super();
        this.manager = manager;
        this.message = message;
        this.notifyResult = sendResult;
    }

    @Override
    public void run() {

        boolean success = false;
        if( manager.messageStore != null ) {
            final int affected = manager.messageStore.updateMessage(message);
            success = affected > 0;
        }

        if(!success) {
            if(notifyResult) {
                manager.sendWhat(ErrorCodes.UPDATE_FAIL);
            }
        } else {
            // The store already holds the update, so a first load picks it up without patching.
            if(!manager.dataLoaded) {
                if(manager.messages == null) {
                    manager.messages = new ArrayList<MessageInfo>();
                }
                manager.messages.clear();
                if(manager.messageStore != null) {
                    final UserInfo userInfo = AccountController.getInstance().getUserInfo();
                    manager.messages = manager.messageStore.loadMessages(userInfo == null ? null : userInfo.getGenerateId());
                    manager.dataLoaded = true;
                }
            } else {
                // Entries are changed in place rather than replaced, so the cached objects keep
                // their identity. Every entry with a matching ID is updated, not just the first.
                for(MessageInfo messageInfo:manager.messages) {
                    if(messageInfo != null && messageInfo.getId() == message.getId()) {
                        messageInfo.copyFrom(message);
                    }
                }
            }

            if(notifyResult) {
                // Sorting a copy leaves the cache's own order untouched.
                ArrayList<MessageInfo> sortedMessages = new ArrayList<MessageInfo>();
                sortedMessages.addAll(manager.messages);
                Collections.sort(sortedMessages, manager.messageComparator);
                HashMap<String, Object> valueMap = new HashMap<String, Object>();
                valueMap.put(MessageKeys.KEY_ALL_MESSAGE_INFO, sortedMessages);
                valueMap.put(MessageKeys.KEY_UPDATE_MESSAGE_INFO, message);

                Message msg = new Message();
                msg.what = ErrorCodes.UPDATE_OK;
                msg.obj = valueMap;
                manager.sendMessage(msg);
            }
        }
    }

}
