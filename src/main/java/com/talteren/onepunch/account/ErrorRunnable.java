/*
 * Posted by ErrorRelay, it passes the Volley error to the relay's PageCallback and does nothing
 * when that callback is null.
 */
package com.talteren.onepunch.account;

import com.android.volley.VolleyError;

class ErrorRunnable implements Runnable {
    final ErrorRelay owner;
    final VolleyError error;
    ErrorRunnable(ErrorRelay owner, VolleyError error) {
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
