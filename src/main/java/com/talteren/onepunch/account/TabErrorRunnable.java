/*
 * On the main looper, prints the Volley error's stack trace and passes the requested tab and the
 * error to onPageError. The trace is printed even when there is no callback.
 */
package com.talteren.onepunch.account;

import com.android.volley.VolleyError;

class TabErrorRunnable implements Runnable {
    final TabErrorRelay owner;
    final VolleyError error;
    TabErrorRunnable(TabErrorRelay owner, final VolleyError error) {
        this.owner = owner;
        this.error = error;
    }
 
    @Override
    public void run() {
        error.printStackTrace();
        if(owner.listener != null){
            owner.listener.onPageError(owner.tab, error);
        }
    }
}
