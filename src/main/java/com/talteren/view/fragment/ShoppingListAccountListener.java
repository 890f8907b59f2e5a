/*
 * Listens for accounts being attached for ShoppingListFragment. onAccountAttach has an empty body,
 * so the event causes no work.
 */
package com.talteren.view.fragment;

import com.talteren.onepunch.account.AccountController;

class ShoppingListAccountListener implements AccountController.AccountAttachListener {

    final ShoppingListFragment fragment;

    ShoppingListAccountListener(ShoppingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountAttach() {
    }
}
