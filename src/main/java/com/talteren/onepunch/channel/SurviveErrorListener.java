/*
 * A Volley error listener that turns any network or server error into the callback's onFailure,
 * dropping the VolleyError details. The owner reference is stored but never read.
 */
package com.talteren.onepunch.channel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteren.onepunch.channel.SurviveRequest.SurviveCallback;

class SurviveErrorListener implements Response.ErrorListener {

    final SurviveRequest owner;
    final SurviveCallback callback;

    SurviveErrorListener(SurviveRequest owner, SurviveCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onFailure();
    }
}
