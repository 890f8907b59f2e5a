/*
 * Worker thread that parses the pushed user JSON into a UserInfo, stores it in AccountController
 * and reports HANDLE_OK for the push message to the owner's attached handler, if that handler is
 * still alive.
 */
package com.talteren.onepunch.push.strategy;

import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

class UserInfoSaveThread extends Thread {
    final UserInfoHandler owner;
    final JSONObject userJson;
    final MessageInfo message;

    UserInfoSaveThread(UserInfoHandler h, JSONObject json, MessageInfo msg) {
        owner = h;
        userJson = json;
        message = msg;
    }

    @Override
    public void run() {
        UserInfo userInfo = new UserInfo();
        userInfo.parseJson(userJson);
        AccountController.getInstance().setUserInfo(userInfo);
        // There is no HANDLE_FAIL path here: once the thread runs, the message is always reported
        // as handled.
        if (owner.handlerRef != null && owner.handlerRef.get() != null) {
            Handler handler = owner.handlerRef.get();
            Message msg = new Message();
            msg.what = ErrorCodes.HANDLE_OK;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }
}
