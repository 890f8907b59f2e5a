/*
 * Opens the shopping list when the cart icon is tapped. LaunchHelper builds a launch URI for this
 * activity with argument 2, and the string form of that URI is dispatched through the same
 * activity.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.onepunch.navigation.LaunchHelper;

/**
 * Cart icon: builds a shopping-list launch URI with argument 2 and dispatches it.
 */
class SubjectCartClickListener implements View.OnClickListener {

    final SubjectShoppingActivity activity;

    SubjectCartClickListener(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any exception from building or dispatching is swallowed, so the tap simply does nothing.
        try {
            // The URI is turned into a string because dispatchUri takes the launch code as text.
            String invokeCode = LaunchHelper.buildShoppingListLaunch(activity, 2).toString();
            LaunchHelper.dispatchUri(activity, invokeCode);
        } catch (Exception ignore) {
        }
    }
}
