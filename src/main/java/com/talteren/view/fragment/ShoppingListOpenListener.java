/*
 * Opens the main tab screen at tab index 0, building its intent with LaunchHelper and dispatching
 * it from the fragment's context.
 */
package com.talteren.view.fragment;

import android.content.Intent;
import android.view.View;

import com.talteren.onepunch.navigation.LaunchHelper;

class ShoppingListOpenListener implements View.OnClickListener {

    final ShoppingListFragment fragment;

    ShoppingListOpenListener(ShoppingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        Intent i = LaunchHelper.createMainTabIntent(fragment.getContext(), 0);
        LaunchHelper.dispatchIntent(fragment.getContext(), i);
    }
}
