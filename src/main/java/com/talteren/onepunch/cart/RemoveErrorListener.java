/*
 * Error callback for server-side cart removal: reports 100506 on key 1005 with the Volley error
 * attached.
 */
package com.talteren.onepunch.cart;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RemoveErrorListener implements Response.ErrorListener {
    final ShoppingCartManager cart;
    RemoveErrorListener(ShoppingCartManager c){this.cart = c;}

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.cart.sendMessage(1005, 100506, volleyError);
    }
}
