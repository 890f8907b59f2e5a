/*
 * Volley error listener for requestNextPage. It keeps the requested tab and posts a
 * TabErrorRunnable to the controller's main-looper handler, so the NextPageCallback learns which
 * tab failed. With no handler, the error is dropped.
 */
package com.talteren.onepunch.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteren.onepunch.bean.WorthTagBean;

class TabErrorRelay implements Response.ErrorListener {
    final HomepageNetController owner;
    final HomepageNetController.NextPageCallback listener;
    final WorthTagBean tab;
    TabErrorRelay(HomepageNetController owner, HomepageNetController.NextPageCallback listener, WorthTagBean tab) {
        this.owner = owner;
        this.listener = listener;
        this.tab = tab;
    }
    @Override
    public void onErrorResponse(final VolleyError error) {
        if(owner.handler != null){
            owner.handler.post(new TabErrorRunnable(this, error));
        }
    }
}
