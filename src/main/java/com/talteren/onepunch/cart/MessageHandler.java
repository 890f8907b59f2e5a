/*
 * An Android Handler bound to one CartItemViewHolder. The no-argument super constructor ties it to
 * the Looper of the thread that creates it, and it drops every message it receives.
 */
package com.talteren.onepunch.cart;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final CartItemViewHolder owner;

    MessageHandler(CartItemViewHolder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // No message types are handled.
        switch (msg.what) {
            default:
                break;
        }
    }
}
