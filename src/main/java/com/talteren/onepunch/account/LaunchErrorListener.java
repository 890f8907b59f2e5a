/*
 * Volley error callback for the launch-config request that only logs the error. The caches and the
 * need-request flag stay unchanged, so needsNetRequest still asks for the network.
 */
package com.talteren.onepunch.account;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class LaunchErrorListener implements Response.ErrorListener {
    final LaunchController controller;
    LaunchErrorListener(LaunchController launchController) {
        this.controller = launchController;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug("LaunchContoller", "requestLaunchData - error :" + error);
    }
}
