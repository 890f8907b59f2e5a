/*
 * Handles a successful client-id logout request by posting CLIENTID_REQUEST_OK to the task's
 * PushManager.
 */
package com.talteren.onepunch.push;

import com.android.volley.Response;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;

import org.json.JSONObject;

class ClientIdSuccessListener implements Response.Listener<JSONObject> {

    final ClientIdTask task;

    ClientIdSuccessListener(ClientIdTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The response body is ignored; only the outcome code is sent.
        task.manager.sendWhat(ErrorCodes.CLIENTID_REQUEST_OK);
    }

}
