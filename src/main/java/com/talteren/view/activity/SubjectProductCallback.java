/*
 * Receives paged product results for the subject shopping screen and updates the activity's shared
 * state: the loading flag, page index, product list, adapter and empty view. Pages are appended,
 * so earlier results stay in activity.products. Both callbacks set canLoadMore back to true, which
 * lets the scroll listener request a page again. Both return early once the activity is marked
 * destroyed.
 */
package com.talteren.view.activity;

import android.view.View;

import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.account.HomepageNetController;

import java.util.ArrayList;

class SubjectProductCallback implements HomepageNetController.SubjectPageCallback {

    final SubjectShoppingActivity activity;

    SubjectProductCallback(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubjectLoaded(ArrayList<GambleBean> products, int nextPage, int totalCount) {
        if (activity.destroyed) {
            return;
        }

        if (activity.loading) {
            activity.loading = false;
        }

        if (activity.productList.getVisibility() != View.VISIBLE) {
            activity.productList.setVisibility(View.VISIBLE);
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.noDataView.setVisibility(View.GONE);
        // onRefreshComplete() is called on both the success and error paths.
        activity.productList.onRefreshComplete();

        // The next page index is taken as given by the callback rather than incremented here, and
        // updateFooter runs only after it is stored.
        activity.pageIndex = nextPage;
        activity.updateFooter();
        activity.updateTotalCount(totalCount);

        // A null or empty page adds nothing. The empty view then shows only if no earlier page had
        // items; for example, with 10 products already held, the adapter is simply notified.
        if (products != null && products.size() > 0) {
            activity.products.addAll(products);
        }

        if (activity.products == null || activity.products.size() == 0) {
            activity.noDataView.setVisibility(View.VISIBLE);
        } else {
            activity.adapter.notifyDataSetChanged();
        }
        activity.canLoadMore = true;
    }

    @Override
    public void onError(Exception error) {
        if (activity.destroyed) {
            return;
        }

        if (activity.loading) {
            activity.loading = false;
        }
        activity.canLoadMore = true;
        activity.progressBar.setVisibility(View.GONE);
        activity.productList.onRefreshComplete();
        // On error the whole list is hidden and the empty view is shown, even when earlier pages
        // were already loaded.
        activity.productList.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
        activity.noDataView.setVisibility(View.VISIBLE);
        if (activity.loadingFooter != null) {
            activity.loadingFooter.setVisibility(View.GONE);
        }
        ErrorToaster.showError(activity.getApplicationContext(), error);
    }

}
