/*
 * Volley error listener for requestHomePage. It posts a HomepageErrorRunnable to the controller's
 * main-looper handler so that HomePageCallback.onError runs on the main thread. Without a handler,
 * nothing is reported.
 */
package com.talteren.onepunch.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HomepageErrorRelay implements Response.ErrorListener {
    final HomepageNetController owner;
    final HomepageNetController.HomePageCallback listener;

    HomepageErrorRelay(HomepageNetController owner, HomepageNetController.HomePageCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        if (owner.handler != null) {
            owner.handler.post(new HomepageErrorRunnable(this, error));
        }
    }
}
