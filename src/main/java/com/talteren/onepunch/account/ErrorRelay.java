/*
 * Volley error listener for a GambleNetController page request. It posts an ErrorRunnable to the
 * owner's mainHandler, and when mainHandler is null the error is dropped without any callback.
 */
package com.talteren.onepunch.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorRelay implements Response.ErrorListener {
    final GambleNetController owner;
    final GambleNetController.PageCallback listener;
    ErrorRelay(GambleNetController owner, GambleNetController.PageCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        if(owner.mainHandler != null){
            owner.mainHandler.post(new ErrorRunnable(this, error));
        }
    }
}
