/*
 * Applies home-page data to PunchFragment. It sets the refresh interval and fills the header with
 * banners, the announcement and winners. When tags arrive, it stores them, loads the current tag's
 * data into the adapter and shows the tag bar. Success and failure both end the pull-to-refresh,
 * hide progress and set reloadPending. Failure also replaces the list with the no-data view, hides
 * the tag bar and footer, and shows a toast. Nothing happens once the fragment is destroyed.
 */
package com.talteren.view.fragment;

import java.util.ArrayList;

import android.view.View;

import com.talteren.onepunch.account.HomepageNetController;
import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.RecommendItem;
import com.talteren.onepunch.bean.WinnerBanner;
import com.talteren.onepunch.bean.WorthTagBean;

class PunchDataCallback implements HomepageNetController.HomePageCallback {

    final PunchFragment fragment;

    PunchDataCallback(PunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHomePageLoaded(ArrayList<RecommendItem> bannerList,
                                 ArrayList<WorthTagBean> tagList, ArrayList<WinnerBanner> winnerList,
    String annoucement, int next) {
        if (fragment.destroyed) return;
        //设置下一次刷新时间
        fragment.refreshIntervalMillis = next *1000;
        // A new PunchRefreshCallback is set on every load, and each header change then re-notifies
        // the fragment's adapter.
        fragment.headerView.setOnChangedListener
                (new PunchRefreshCallback(this));
        fragment.headerView.setData(bannerList, null, annoucement, winnerList);

        //设置是否允许加载
        if (fragment.loading == true) {
            fragment.loading = false;
        }

        //加载到的业务数据
        if (tagList != null && tagList.size() > 0) {
            fragment.setTags(tagList);
            fragment.adapter.setItems(fragment.getCurrentTag().getTabDatas());
            fragment.tagTitleContainer.setVisibility(View.VISIBLE);
            fragment.updateTags(tagList);
        }
        fragment.updateFooter();
        fragment.updateTitleVisibility();
        //加载内容
        if (fragment.footerView != null) fragment.footerView.setVisibility(View
                .VISIBLE);
        fragment.loadingProgress.setVisibility(View.GONE);
        fragment.noDataView.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.listView.onRefreshComplete();
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.hideProgress();

        // Set on both success and error, so either outcome marks a reload as pending.
        fragment.reloadPending = true;
    }

    @Override
    public void onError(Exception e) {
        if (fragment.destroyed) return;

        fragment.reloadPending = true;

        fragment.loadingProgress.setVisibility(View.GONE);
        fragment.listView.onRefreshComplete();
        if (fragment.tagTitleContainer != null) fragment.tagTitleContainer.setVisibility(View.GONE);
        fragment.notifyAdapter();
        fragment.noDataView.setVisibility(View.VISIBLE);
        if (fragment.footerView != null) fragment.footerView.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.GONE);
        fragment.hideProgress();

        // The toast uses the application context of the fragment's activity.
        ErrorToaster.showError(fragment.getActivity().getApplicationContext(), e);
    }
}
