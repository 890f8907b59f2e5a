package com.talteren.onepunch.push;

import com.talteren.onepunch.push.PushConstants.ErrorCodes;

import org.json.JSONException;

class ClientIdTask implements Runnable {

    final PushManager manager;
    final String clientId;

    ClientIdTask(PushManager manager, String prevClientId) {
        super();
        this.manager = manager;
        this.clientId = prevClientId;
    }

    @Override
    public void run() {

        final String prevClientId = manager.getClientId();
        manager.sendWhat(ErrorCodes.CLIENTID_REQUEST_START);
        if( manager.requestSender != null ) {
            try {
                manager.requestSender.requestLogout(prevClientId, clientId, new ClientIdSuccessListener(this), new ClientIdErrorListener(this));
            } catch (JSONException e) {
                e.printStackTrace();
                manager.sendWhat(ErrorCodes.CLIENTID_REQUEST_FAIL);
            }
        } else {
            manager.sendWhat(ErrorCodes.CLIENTID_REQUEST_FAIL);
        }

    }
}
