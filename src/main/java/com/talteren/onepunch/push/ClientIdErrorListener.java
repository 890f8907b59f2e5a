/*
 * Handles a failed client-id logout request by posting CLIENTID_REQUEST_FAIL, with the VolleyError
 * as its payload, to the task's PushManager.
 */
package com.talteren.onepunch.push;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;

class ClientIdErrorListener implements Response.ErrorListener {

    final ClientIdTask task;

    ClientIdErrorListener(ClientIdTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Message msg = new Message();
        msg.what = ErrorCodes.CLIENTID_REQUEST_FAIL;
        // Attaching the error lets the receiver of the message inspect why the request failed.
        msg.obj = error;
        task.manager.sendMessage(msg);
    }

}
