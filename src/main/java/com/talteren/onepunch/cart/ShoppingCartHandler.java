/*
 * Receives the messages the manager registered for with AccountController: what 11001 reloads the
 * cart through loadCart and 11010 clears it; other codes are ignored.
 */
package com.talteren.onepunch.cart;

import android.os.Handler;
import android.os.Message;

class ShoppingCartHandler extends Handler {

    final ShoppingCartManager cart;

    ShoppingCartHandler(ShoppingCartManager c){this.cart = c;}

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 11001:
                this.cart.loadCart();
                break;
            case 11010:
                this.cart.clearCart();
                break;
        }
    }
}
