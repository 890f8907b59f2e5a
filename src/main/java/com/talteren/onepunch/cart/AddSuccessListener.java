/*
 * Volley success callback for add-to-cart requests: merges the returned cart into local storage
 * and, only when built with notify true, reports 100501 on key 1005.
 */
package com.talteren.onepunch.cart;

import org.json.JSONObject;

import com.android.volley.Response;

class AddSuccessListener implements Response.Listener<JSONObject> {

    final boolean notifyOnSuccess;
    final ShoppingCartManager cart;
    AddSuccessListener(ShoppingCartManager c, boolean notify){
        this.cart = c;
        this.notifyOnSuccess = notify;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            this.cart.mergeServerCart(jsonObject);
            if (this.notifyOnSuccess) {
                this.cart.sendMessage(1005, 100501);
            }
        } catch (Exception e){
            this.cart.sendMessage(1005, 100502);
        }

    }
}
