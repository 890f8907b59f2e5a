/*
 * Marks the owning cart row as edit-pending as soon as a finger touches the view. It returns false
 * so the view still receives and handles the gesture, and no later action clears the flag.
 */
package com.talteren.onepunch.cart;

import android.view.MotionEvent;
import android.view.View;

class TouchDownListener implements View.OnTouchListener {

    final CartItemViewHolder owner;

    TouchDownListener(CartItemViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.editPending = true;
                break;
        }
        return false;
    }
}
