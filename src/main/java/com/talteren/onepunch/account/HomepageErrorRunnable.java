/*
 * Runs on the main looper after HomepageErrorRelay posts it and hands the Volley error to the
 * relay's HomePageCallback, if one was given.
 */
package com.talteren.onepunch.account;

import com.android.volley.VolleyError;

class HomepageErrorRunnable implements Runnable {
    final HomepageErrorRelay owner;
    final VolleyError error;

    HomepageErrorRunnable(HomepageErrorRelay owner, final VolleyError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onError(error);
        }
    }
}
