/*
 * Volley error callback for add-to-cart requests: prints the error's stack trace, then reports
 * code 100502 on key 1005 with the error attached.
 */
package com.talteren.onepunch.cart;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddErrorListener implements Response.ErrorListener {

    final ShoppingCartManager cart;
    AddErrorListener(ShoppingCartManager c){
        this.cart = c;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        this.cart.sendMessage(1005, 100502, volleyError);
    }
}
