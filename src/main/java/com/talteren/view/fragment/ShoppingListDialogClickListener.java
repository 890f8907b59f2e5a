/*
 * Confirm action of a CommonDialog. It closes the dialog, removes the checked items through the
 * fragment's cartManager, and then toggles edit mode.
 */
package com.talteren.view.fragment;

import android.view.View;

import com.talteren.view.dialog.CommonDialog;

class ShoppingListDialogClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    final ShoppingListFragment fragment;

    ShoppingListDialogClickListener(ShoppingListFragment fragment, CommonDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        fragment.cartManager.removeChecked();
        fragment.toggleEditMode();
    }
}
