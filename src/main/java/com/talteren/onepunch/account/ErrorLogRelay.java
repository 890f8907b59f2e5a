/*
 * Volley error listener for a GambleNetController update request. It logs the error and posts an
 * ErrorLogRunnable to the owner's mainHandler so the UpdateCallback hears of it. If mainHandler is
 * null, the error is only logged.
 */
package com.talteren.onepunch.account;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorLogRelay implements Response.ErrorListener {
    final GambleNetController owner;
    final GambleNetController.UpdateCallback listener;
    ErrorLogRelay(GambleNetController owner, GambleNetController.UpdateCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("GableNetController", "update -- error:" + error);
        if(owner.mainHandler != null){
            owner.mainHandler.post(new ErrorLogRunnable(this, error));
        }
    }
}
