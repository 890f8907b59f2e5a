/*
 * Applies a page of products from GambleNetController to LatestFragment. A result for page 0
 * clears gables and scrolls to the top before new items are appended. Each new bean gets a
 * countdown, and the adapter receives the whole accumulated list. When the list ends up empty, the
 * no-data view replaces the list view. Success and error both clear loading, set canLoad and hide
 * progress; errors also show a toast. Results that arrive after the fragment is destroyed are
 * ignored.
 */
package com.talteren.view.fragment;

import android.view.View;

import com.talteren.onepunch.account.GambleNetController;
import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.GambleBean;

import java.util.ArrayList;

class ProductLoadCallback implements GambleNetController.PageCallback {

    final LatestFragment fragment;

    ProductLoadCallback(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageLoaded(ArrayList<GambleBean> items, int nextPage) {
        if (fragment.destroyed) return;
        //展示商品列表
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.listView.onRefreshComplete();
        //设置是否允许加载
        if (fragment.loading == true) {
            fragment.loading = false;
        }
        fragment.progressBar.setVisibility(View.GONE);
        fragment.noDataView.setVisibility(View.GONE);
        fragment.hideProgress();
        // page still holds the requested page here, because it is overwritten with nextPage just
        // below. So only a page-0 result drops earlier rows.
        if (fragment.page == 0) {
            fragment.gables.clear();
            fragment.listView.getRefreshableView().smoothScrollToPosition(0);
        }
        //加载下一页的页数
        fragment.page = nextPage;
        //是否还有商品数据可以加载
        if (items != null && items.size() > 0) {
            // Only the new beans go to addCountDown. Beans from earlier pages were registered when
            // their own pages arrived.
            fragment.gables.addAll(items);
            for (int i = 0; i < items.size(); i++) {
                fragment.addCountDown(items.get(i));
            }
        }
        //加载内容提示
        fragment.footerView.setVisibility(View.VISIBLE);
        //设置加载内容
        fragment.updateFooter();
        //将加载到的数据传入数据适配器
        if (fragment.gables != null && fragment.gables.size() != 0) {
            fragment.adapter.setItems(fragment.gables);
        } else {
            // If no rows exist at all, the list is hidden and the no-data view shown, even though
            // the footer was just made visible.
            fragment.noDataView.setVisibility(View.VISIBLE);
            fragment.listView.setVisibility(View.GONE);
        }
        // 第一页请求了以后才可以加载
        fragment.canLoad = true;
    }

    @Override
    public void onError(Exception e) {
        if (fragment.destroyed) return;

        if (fragment.loading == true) {
            fragment.loading = false;
        }
        // canLoad is set on failure too, so a later scroll lets LoadMoreScrollListener request a
        // page again.
        fragment.canLoad = true;
        fragment.progressBar.setVisibility(View.GONE);
        fragment.listView.onRefreshComplete();
        fragment.listView.setVisibility(View.GONE);
        fragment.adapter.notifyDataSetChanged();
        fragment.noDataView.setVisibility(View.VISIBLE);
        fragment.footerView.setVisibility(View.GONE);
        fragment.hideProgress();

        // The toast uses the application context.
        ErrorToaster.showError(fragment.getActivity().getApplicationContext(),
                e);
    }
}
