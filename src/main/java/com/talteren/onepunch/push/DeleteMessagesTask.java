/*
 * Deletes messages from the store and keeps PushManager's cached list in step. Zero deleted rows
 * counts as failure. On success, a cache that was never loaded is loaded fresh from the store. A
 * loaded cache has the deleted IDs removed instead. When notifyResult is set, the outcome is
 * posted: DELETE_FAIL, or DELETE_OK with the sorted full list and the deleted list in a map.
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

class DeleteMessagesTask implements Runnable {

    final PushManager manager;
    /**
     * Raw list whose non-null elements are cast to MessageInfo when the cache is patched.
     */
    final ArrayList  messagesToDelete;
    /**
     * When false, no message is posted on either success or failure.
     */
    final boolean notifyResult;

    DeleteMessagesTask(PushManager manager, ArrayList messagesInfo, boolean sendResult) {
        super();
        this.manager = manager;
        this.messagesToDelete = messagesInfo;
        this.notifyResult = sendResult;
    }

    @Override
    public void run() {

        boolean success = false;
        if( manager.messageStore != null ) {
            int deletedCount = manager.messageStore.deleteMessages(messagesToDelete);
            success = deletedCount > 0;
        }
        if(!success) {
            if(notifyResult) {
                manager.sendWhat(ErrorCodes.DELETE_FAIL);
            }
        } else {
            // The store already reflects the delete, so loading it gives the correct list without
            // patching.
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
                // Iterating from the end keeps removals from shifting unvisited elements. Matching
                // is by ID; for example, cached IDs 1, 2, 3 with 2 deleted leave 1, 3.
                for(int i=manager.messages.size()-1; i>=0; i--) {
                    final MessageInfo messageInfo = manager.messages.get(i);
                    if(messageInfo == null) continue;
                    for(Object obj:messagesToDelete) {
                        final MessageInfo tempInfor = (MessageInfo) obj;
                        if(tempInfor != null && messageInfo.getId() == tempInfor.getId()) {
                            manager.messages.remove(messageInfo);
                            break;
                        }
                    }
                }
            }

            if(notifyResult) {
                // Sorting a copy leaves the cache in its own order.
                ArrayList<MessageInfo> sortedMessages = new ArrayList<MessageInfo>();
                sortedMessages.addAll(manager.messages);
                Collections.sort(sortedMessages, manager.messageComparator);
                HashMap<String, Object> valueMap = new HashMap<String, Object>();
                valueMap.put(MessageKeys.KEY_ALL_MESSAGE_INFO, sortedMessages);
                valueMap.put(MessageKeys.KEY_DELETE_MESSAGE_INFO, messagesToDelete);

                Message msg = new Message();
                msg.what = ErrorCodes.DELETE_OK;
                msg.obj = valueMap;
                manager.sendMessage(msg);
            }
        }

    }

}
