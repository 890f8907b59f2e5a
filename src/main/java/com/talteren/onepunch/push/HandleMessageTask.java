/*
 * Stores a newly received push message and posts it with the updated list. The message is inserted
 * first and gets the row ID the store returns. The cached list is then either loaded from the
 * store or appended to. MESSAGE_HANDLED is posted with a map holding the sorted full list and the
 * new message.
 */
package com.talteren.onepunch.push;

import android.os.Message;

import com.base.util.log.Logger;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.PushConstants.MessageKeys;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class HandleMessageTask implements Runnable {

    final PushManager manager;
    final MessageInfo message;

    HandleMessageTask(PushManager manager, MessageInfo message) {
        super();
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {

        if( manager.messageStore != null ) {
            long id = manager.messageStore.insertMessage(message);
            // An ID of -1 means the insert failed. Nothing is posted then, not even a failure
            // code.
            if(id != -1) {
                message.setId(id);

                Logger.info("PushManager","handleGetMsgData========");
                Logger.info("PushManager","messageInfo.toString():"+message.toString());

                // A first load reads the store, which already contains the inserted row, so the
                // message is not appended again.
                if(!manager.dataLoaded) {
                    if(manager.messages == null) {
                        manager.messages = new ArrayList<MessageInfo>();
                    }
                    manager.messages.clear();
                    if(manager.messageStore != null ) {
                        final UserInfo userInfo = AccountController.getInstance().getUserInfo();
                        manager.messages = manager.messageStore.loadMessages(userInfo == null ? null : userInfo.getGenerateId());
                        manager.dataLoaded = true;
                    }
                } else {
                    // With the cache already loaded, appending avoids a full reload.
                    manager.messages.add(message);
                }
                HashMap<String, Object> valueMap = new HashMap<String, Object>();
                ArrayList<MessageInfo> sortedMessages = new ArrayList<MessageInfo>();

                // A sorted copy is sent so the cache keeps its insertion order.
                sortedMessages.addAll(manager.messages);
                Collections.sort(sortedMessages, manager.messageComparator);

                valueMap.put(MessageKeys.KEY_ALL_MESSAGE_INFO,  sortedMessages);
                valueMap.put(MessageKeys.KEY_NEW_MESSAGE_INFO, message);

                Message msg = new Message();
                msg.what = ErrorCodes.MESSAGE_HANDLED;
                msg.obj = valueMap;
                manager.sendMessage(msg);
            }
        }

    }

}
