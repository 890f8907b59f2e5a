/*
 * Merges refreshed beans from GambleNetController into LatestFragment through mergeGables, then
 * redraws the adapter. On error it shows a toast, but only while the fragment still has an
 * activity.
 */
package com.talteren.view.fragment;

import com.talteren.onepunch.account.GambleNetController;
import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.GambleBean;

import java.util.ArrayList;

class ProductRefreshCallback implements GambleNetController.UpdateCallback {

    final LatestFragment fragment;

    ProductRefreshCallback(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdated(ArrayList<GambleBean> items) {
        fragment.mergeGables(items);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Exception e) {
        // Without an activity, getApplicationContext below cannot be reached, so the error is
        // dropped silently.
        if (fragment.getActivity() == null) {
            return;
        }
        ErrorToaster.showError(fragment.getActivity().getApplicationContext(),
                e);
    }
}
