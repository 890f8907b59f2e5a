/*
 * Reports a failed Volley request by sending the controller a MSG_FAILURE message that carries the
 * VolleyError as obj. The controller drops the message if no handler is set.
 */
package com.talteren.view.webview.jump;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorResponseListener implements Response.ErrorListener {
    final JumpController controller;

    ErrorResponseListener(JumpController controller){
        this.controller = controller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Message msg = new Message();
        msg.what = JumpCodes.MessageCodes.MSG_FAILURE;
        msg.obj = error;
        controller.sendMessage(msg);
    }
}
