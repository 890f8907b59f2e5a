/*
 * On any touch, makes the fragment's root view focusable and gives it focus, taking focus from
 * whichever child held it.
 */
package com.talteren.view.fragment;

import android.view.MotionEvent;
import android.view.View;

class ShoppingListTouchListener implements View.OnTouchListener {

    final ShoppingListFragment fragment;

    ShoppingListTouchListener(ShoppingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        fragment.rootView.setFocusable(true);
        fragment.rootView.setFocusableInTouchMode(true);
        fragment.rootView.requestFocus();
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
