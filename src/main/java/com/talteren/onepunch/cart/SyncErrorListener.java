/*
 * Error callback for the logged-in cart fetch: clears syncing so syncCart can send again, then
 * reports 100504 with the error.
 */
package com.talteren.onepunch.cart;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SyncErrorListener implements Response.ErrorListener {
    final ShoppingCartManager cart;
    SyncErrorListener(ShoppingCartManager c){this.cart = c;}

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.cart.syncing = false;
        this.cart.sendMessage(1005, 100504, volleyError);
    }
}
