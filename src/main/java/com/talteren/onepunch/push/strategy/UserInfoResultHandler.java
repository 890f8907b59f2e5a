/*
 * Main-looper receiver for the AccountController reply to a user-info fetch started by
 * UserInfoHandler. It maps a what of 11029 to HANDLE_OK and 11030 to HANDLE_FAIL for the original
 * push message, forwards that to the owner's attached handler if it is still alive, and then
 * clears owner.resultHandler; any other what value is ignored.
 */
package com.talteren.onepunch.push.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

class UserInfoResultHandler extends Handler {

    final UserInfoHandler owner;
    final MessageInfo message;

    UserInfoResultHandler(UserInfoHandler h, Looper looper, MessageInfo msg) {
        super(looper);
        owner = h;
        message = msg;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 11029:
                if (owner.handlerRef != null && owner.handlerRef.get() != null) {
                    Handler handler = owner.handlerRef.get();
                    Message result = new Message();
                    result.what = ErrorCodes.HANDLE_OK;
                    result.obj = message;
                    handler.sendMessage(result);
                }
                // Clearing the owner's field drops its reference to this handler once a final
                // result has been reported.
                owner.resultHandler = null;
                break;
            case 11030:
                if (owner.handlerRef != null && owner.handlerRef.get() != null) {
                    Handler handler = owner.handlerRef.get();
                    Message result = new Message();
                    result.what = ErrorCodes.HANDLE_FAIL;
                    result.obj = message;
                    handler.sendMessage(result);
                }
                owner.resultHandler = null;
                break;
            default:
                break;
        }
    }
}
