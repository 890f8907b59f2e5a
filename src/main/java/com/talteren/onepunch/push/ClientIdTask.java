/*
 * Sends the logout request for the manager's current client ID and reports progress through the
 * manager's messages. START is always posted first. The outcome is OK or FAIL from the Volley
 * listeners, or FAIL right away when there is no request sender or the request cannot be built.
 */
package com.talteren.onepunch.push;

import com.talteren.onepunch.push.PushConstants.ErrorCodes;

import org.json.JSONException;

class ClientIdTask implements Runnable {

    final PushManager manager;
    final String logoutToken;

    ClientIdTask(PushManager manager, String logoutToken) {
        super();
        this.manager = manager;
        this.logoutToken = logoutToken;
    }

    @Override
    public void run() {

        final String clientId = manager.getClientId();
        // START is posted before the request, so it always precedes any OK or FAIL from the
        // listeners.
        manager.sendWhat(ErrorCodes.CLIENTID_REQUEST_START);
        if( manager.requestSender != null ) {
            try {
                manager.requestSender.requestLogout(clientId, logoutToken, new ClientIdSuccessListener(this), new ClientIdErrorListener(this));
            } catch (JSONException e) {
                e.printStackTrace();
                manager.sendWhat(ErrorCodes.CLIENTID_REQUEST_FAIL);
            }
        } else {
            manager.sendWhat(ErrorCodes.CLIENTID_REQUEST_FAIL);
        }

    }
}
