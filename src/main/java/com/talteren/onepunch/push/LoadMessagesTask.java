/*
 * Returns PushManager's message list sorted, loading it from the store when needed. A load happens
 * when the cache was never loaded or forceReload is set. A load first purges handled rows of
 * response types 0 and 3 from the store, then reads the current user's messages and marks the
 * cache loaded. Otherwise the cached list is used as is. The result is posted as MESSAGES_LOADED.
 */
package com.talteren.onepunch.push;

import android.os.Message;

import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;

class LoadMessagesTask implements Runnable {

    final PushManager manager;
    final boolean forceReload;

    LoadMessagesTask(PushManager manager, boolean reLoad) {
        super();
        this.manager = manager;
        this.forceReload = reLoad;
    }

    @Override
    public void run() {
        // forceReload discards the cached list even when it is already loaded.
        if(!manager.dataLoaded || forceReload) {
            if(manager.messages == null) {
                manager.messages = new ArrayList<MessageInfo>();
            }
            // The cache is emptied before the store check. A missing store therefore leaves an
            // empty list and dataLoaded unchanged, and only MESSAGES_LOAD_FAIL is posted.
            manager.messages.clear();
            if( manager.messageStore == null ) {
                manager.sendWhat(ErrorCodes.MESSAGES_LOAD_FAIL);
                return;
            }

            // drop handled messages of response type 0 and 3 before loading
            String whereClause = "response_type = 0 and has_handle = 1";
            // The purge deletes the rows from the store permanently, not just from this load.
            manager.messageStore.delete("message", whereClause, null);

            whereClause = "response_type = 3 and has_handle = 1";
            manager.messageStore.delete("message", whereClause, null);

            final UserInfo userInfo = AccountController.getInstance().getUserInfo();
            // A null user passes a null ID to loadMessages.
            manager.messages = manager.messageStore.loadMessages(userInfo == null ? null : userInfo.getGenerateId());
            manager.dataLoaded = true;
        }
        ArrayList<MessageInfo> sortedMessages = new ArrayList<MessageInfo>();

        sortedMessages.addAll(manager.messages);
        Collections.sort(sortedMessages, manager.messageComparator);

        Message msg = new Message();
        msg.what = ErrorCodes.MESSAGES_LOADED;
        // Unlike the other tasks, obj is the list itself, not a key map.
        msg.obj = sortedMessages;
        manager.sendMessage(msg);
    }

}
