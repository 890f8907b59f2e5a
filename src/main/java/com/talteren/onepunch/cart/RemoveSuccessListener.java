/*
 * Success callback for server-side removal: replaces the local cart with the returned one and then
 * reports 100505; a reply that cannot be merged reports 100506 instead.
 */
package com.talteren.onepunch.cart;

import org.json.JSONObject;

import com.android.volley.Response;

class RemoveSuccessListener implements Response.Listener<JSONObject> {

    final ShoppingCartManager cart;
    RemoveSuccessListener(ShoppingCartManager c){this.cart = c;}

    @Override
    public void onResponse(JSONObject jsonObject) {
        try{
            this.cart.mergeServerCart(jsonObject);
            this.cart.sendMessage(1005, 100505);
        } catch (Exception e){
            this.cart.sendMessage(1005, 100506);
        }
    }
}
