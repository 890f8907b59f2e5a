/*
 * Volley error callback for one message fetch. It reports HANDLE_FAIL, together with that message,
 * to the manager's result handler, which then frees the message's pending slot.
 */
package com.talteren.onepunch.push.message;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

/**
 * 网络错误
 */
class GetMessageErrorListener implements Response.ErrorListener {

    /**
     * 所属管理者
     */
    final GetMessageManager owner;

    /**
     * 对应的消息
     */
    final MessageInfo message;

    GetMessageErrorListener(GetMessageManager owner, MessageInfo message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // After destroy() the result handler is null, so the error is dropped.
        if (owner.resultHandler != null) {
            Message msg = new Message();
            msg.what = ErrorCodes.HANDLE_FAIL;
            msg.obj = message;
            owner.resultHandler.sendMessage(msg);
        }
    }
}
