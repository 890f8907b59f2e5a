/*
 * Volley success callback for one message fetch. It copies the response's "invalid" flag and
 * "message" text into a Bundle and sends HANDLE_OK, with the message attached, to the manager's
 * result handler.
 */
package com.talteren.onepunch.push.message;

import android.os.Bundle;
import android.os.Message;

import com.android.volley.Response;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.data.MessageInfo;

import org.json.JSONObject;

/**
 * 请求成功回调
 */
class GetMessageSuccessListener implements Response.Listener<JSONObject> {

    /**
     * 所属管理者
     */
    final GetMessageManager owner;

    /**
     * 对应的消息
     */
    final MessageInfo message;

    GetMessageSuccessListener(GetMessageManager owner, MessageInfo message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optInt yields 0 and optString an empty string when the fields are absent, so a bare
        // response is treated as valid with empty content.
        int invalid = response.optInt("invalid");
        String getMsgData = response.optString("message");
        // After destroy() the result handler is null, so the response is dropped.
        if (owner.resultHandler != null) {
            Message msg = new Message();
            msg.what = ErrorCodes.HANDLE_OK;
            msg.obj = message;
            Bundle data = new Bundle();
            data.putInt("invalid", invalid);
            data.putString("key_get_msg_data", getMsgData);
            msg.setData(data);
            owner.resultHandler.sendMessage(msg);
        }
    }
}
