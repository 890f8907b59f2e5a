/*
 * Volley success listener for requestNextPage. It parses the response's tabinfo object into a new
 * WorthTagBean and posts it to the controller's main-looper handler as a TabResultRunnable. The
 * requested tab is kept here so the result can be paired with it.
 */
package com.talteren.onepunch.account;

import org.json.JSONObject;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.talteren.onepunch.bean.TabParser;
import com.talteren.onepunch.bean.WorthTagBean;

class TabResponseRelay implements Response.Listener<JSONObject> {
    final HomepageNetController owner;
    final HomepageNetController.NextPageCallback listener;
    final WorthTagBean tab;
    TabResponseRelay(HomepageNetController owner, HomepageNetController.NextPageCallback listener, WorthTagBean tab) {
        this.owner = owner;
        this.listener = listener;
        this.tab = tab;
    }
    @Override
    public void onResponse(JSONObject response) {
        Logger.debug("HomepageNetContoller", "requestNextPage -- response:" + response);
        
        // When tabinfo is missing, optJSONObject returns null and TabParser.parseTab receives
        // null.
        WorthTagBean result = TabParser.parseTab(response.optJSONObject("tabinfo"));
        
        // With no handler, the parsed tab is discarded and the callback is not called.
        if (owner.handler != null) {
            owner.handler.post(new TabResultRunnable(this, result));
        }
        
    }
}
