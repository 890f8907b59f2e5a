/*
 * Applies cart results delivered as Messages to ShoppingListFragment's views, choosing the
 * reaction by msg.what. Codes not listed below are ignored.
 */
package com.talteren.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.base.util.log.Logger;
import com.talteren.onepunch.base.net.ErrorToaster;

import java.util.ArrayList;

class ShoppingListHandler extends Handler {

    final ShoppingListFragment fragment;

    ShoppingListHandler(ShoppingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(final Message msg) {
        FragmentActivity activity = fragment.getActivity();
        Logger.debug("ShoppingListFragment", "name:" + fragment.pageTag + "/activity:" + activity + "/what:" + msg.what);
        // Every message is logged first. With no activity attached, the views are left untouched
        // and the message is dropped.
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 100502:
            case 100506: {
                // For 100502 and 100506, the error in msg.obj is shown and the cart is loaded
                // again.
                ErrorToaster.showError(fragment.getContext(), msg.obj);
                fragment.refreshCart();
                break;
            }
            case 100503: {
                fragment.listView.onRefreshComplete();
                fragment.noDataView.setVisibility(View.GONE);
                fragment.loadingProgress.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.VISIBLE);
                // An obj that is not a list keeps the previous products, and refreshList then
                // redraws them.
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList list = (ArrayList) msg.obj;
                    fragment.products = list;
                }
                fragment.refreshList();
                break;
            }

            case 100504: {
                // 100504 hides the list and both the edit and submit bars, shows the no-data view,
                // and then shows the error.
                fragment.loadingProgress.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.GONE);
                fragment.noDataView.setVisibility(View.VISIBLE);
                fragment.editLayout.setVisibility(View.GONE);
                fragment.submitLayout.setVisibility(View.GONE);
                fragment.hideActionMenu();
                ErrorToaster.showError(fragment.getContext(), msg.obj);
                break;
            }
            case 100601: {
                // 100601 only redraws the list, while 100602 reloads the cart.
                fragment.refreshList();
                break;
            }
            case 100602: {

                fragment.refreshCart();
                break;
            }

            default:
                break;
        }

    }
}
