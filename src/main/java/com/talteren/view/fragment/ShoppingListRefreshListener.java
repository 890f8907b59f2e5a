/*
 * Pull-to-refresh on the shopping list reloads the cart through refreshCart. ShoppingListHandler
 * ends the refresh indicator when message 100503 arrives.
 */
package com.talteren.view.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ShoppingListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ShoppingListFragment fragment;

    ShoppingListRefreshListener(ShoppingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.refreshCart();
    }
}
