/*
 * Reports a successful Volley request by sending the controller a MSG_SUCCESS message that carries
 * the response JSONObject as obj. The controller drops the message if no handler is set.
 */
package com.talteren.view.webview.jump;

import android.os.Message;

import com.android.volley.Response;

import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<JSONObject> {
    final JumpController controller;

    JsonResponseListener(JumpController controller){
        this.controller = controller;
    }

    @Override
    public void onResponse(JSONObject response) {
        Message msg = new Message();
        msg.what = JumpCodes.MessageCodes.MSG_SUCCESS;
        msg.obj = response;
        controller.sendMessage(msg);
    }
}
