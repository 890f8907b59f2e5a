/*
 * Error callback for the logged-out product refresh: clears the manager's syncing flag so a later
 * sync can start, then reports 100504 with the error.
 */
package com.talteren.onepunch.cart;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CartLoadErrorListener implements Response.ErrorListener {
    final ShoppingCartManager cart;
    CartLoadErrorListener(ShoppingCartManager c){this.cart = c;}

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.cart.syncing = false;
        this.cart.sendMessage(1005, 100504, volleyError);
    }
}
