/*
 * Runs from the relay's mainHandler and passes the Volley error to the relay's UpdateCallback. It
 * does nothing when no callback was given.
 */
package com.talteren.onepunch.account;

import com.android.volley.VolleyError;

class ErrorLogRunnable implements Runnable {
    final ErrorLogRelay owner;
    final VolleyError error;
    ErrorLogRunnable(ErrorLogRelay owner, VolleyError error) {
        this.owner = owner;
        this.error = error;
    }
 
    @Override
    public void run() {
        if(owner.listener != null){
            owner.listener.onError(error);
        }
    }
}
