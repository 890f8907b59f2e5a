/*
 * Reads the "survive" number from a successful response and passes it on as a float.
 */
package com.talteren.onepunch.channel;

import com.android.volley.Response;
import com.talteren.onepunch.channel.SurviveRequest.SurviveCallback;

import org.json.JSONObject;

class SurviveSuccessListener implements Response.Listener<JSONObject> {

    final SurviveRequest owner;
    final SurviveCallback callback;

    SurviveSuccessListener(SurviveRequest owner, SurviveCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optDouble returns NaN when the key is missing or not numeric. Any comparison with NaN is
        // false, so ChannelSurviveCallback then keeps and stores the original channel.
        float survive = (float) response.optDouble("survive");
        callback.onSurvive(survive);
    }

}
