/*
 * Volley success callback for the launch-config request. A non-null response is saved into
 * LaunchController's caches, and only then is the need-request flag cleared.
 */
package com.talteren.onepunch.account;

import org.json.JSONObject;

import com.base.util.log.Logger;
import com.android.volley.Response;

class LaunchDataListener implements Response.Listener<JSONObject>{
    final LaunchController controller;
    LaunchDataListener(LaunchController launchController) {
        this.controller = launchController;
    }
    @Override
    public void onResponse(JSONObject response) {
        Logger.debug("LaunchContoller", "requestLaunchData - response :" + response);
        // A null body leaves both caches and the flag untouched, so needsNetRequest stays true.
        if(response != null) {
            controller.saveLaunchData(response);
            controller.markNetRequested();
        }
    }
}
