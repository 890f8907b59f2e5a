/*
 * Success callback for the logged-in cart fetch: clears syncing first, so even an unparsable
 * reply, reported as 100504, does not block later syncs; the merge broadcasts 100503 itself.
 */
package com.talteren.onepunch.cart;

import org.json.JSONObject;

import com.android.volley.Response;

class SyncSuccessListener implements Response.Listener<JSONObject> {

    final ShoppingCartManager cart;
    SyncSuccessListener(ShoppingCartManager c){this.cart = c;}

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
