/*
 * Any click on the view this is set on toggles ShoppingListFragment's edit mode.
 */
package com.talteren.view.fragment;

import android.view.View;

class ShoppingListClickListener implements View.OnClickListener {

    final ShoppingListFragment fragment;

    ShoppingListClickListener(ShoppingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.toggleEditMode();
    }
}
