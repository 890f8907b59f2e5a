/*
 * Success callback for the logged-out product refresh: clears syncing before merging, so even an
 * unparsable reply, reported as 100504, does not block later syncs; success is announced by the
 * merge's own 100503.
 */
package com.talteren.onepunch.cart;

import org.json.JSONObject;

import com.android.volley.Response;

class CartLoadSuccessListener implements Response.Listener<JSONObject> {
    final ShoppingCartManager cart;
    CartLoadSuccessListener(ShoppingCartManager c){this.cart = c;}

    @Override
    public void onResponse(JSONObject jsonObject) {

        this.cart.syncing = false;
        try {
            this.cart.mergeServerCart(jsonObject);
        } catch (Exception e){
            this.cart.sendMessage(1005, 100504);
        }
    }
}
