/*
 * Home feed screen: a pull-to-refresh list shows items for the selected tag in a two-column
 * adapter, below a tag header row, with a sticky copy of the tag row that updateTitleVisibility
 * shows once the header row scrolls up. Each onCreateView either shows the empty view when offline
 * or requests location and calls refresh, which asks HomepageNetController for the home page of
 * the current tag through dataCallback. Taps from either tag row arrive at onTagClick. It saves
 * the scroll position, then fetches a tag's first page, re-sorts it, reloads stale data, or
 * switches straight to it through selectTag. tagList and selectedIndex are shared state, and
 * getCurrentTag clamps the index before reading.
 */
package com.talteren.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.log.Logger;
import com.base.lib.net.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.account.HomepageNetController;
import com.talteren.onepunch.analytics.AnalyticsEvents;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.bean.WorthTagBean;
import com.talteren.onepunch.location.controler.LocationController;
import com.talteren.onepunch.push.PushManager;
import com.talteren.util.ActionThrottle;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.component.ItemScrollListView;
import com.talteren.view.component.LoadMoreFooter;
import com.talteren.view.component.StickyTagListTitleContainer;
import com.talteren.view.component.TagHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements TagClickListener so that the header tag row and the sticky title row both send taps
 * to onTagClick.
 */
public class PunchFragment extends BaseFragment implements android.view.View.OnClickListener, StickyTagListTitleContainer.TagClickListener {
    private static final String TAG = "PunchFragment";
    private static final boolean DEBUG = false;
    private ViewGroup rootView;
    ItemScrollListView listView;
    private View actionBar;
    StickyTagListTitleContainer tagTitleContainer;
    /**
     * Wraps a GambleBuyAdapter; selectTag replaces its items with the newly selected tag's data.
     */
    DoubleColumnAdapter<GambleBean> adapter;
    LoadMoreFooter footerView;
    CarNoDataView noDataView;
    CarProgressbar loadingProgress;
    TagHeaderView headerView;
    private AbsListView.OnScrollListener scrollListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private Handler dataListener;
    private Handler pushListener;
    private Handler uiHandler = new Handler();
    boolean reloadPending;
    /**
     * Set to true by refresh; while it is true, onTagClick ignores every tap.
     */
    boolean loading;
    boolean destroyed = false;
    /**
     * Replaced by setTags and read by getCurrentTag, both synchronized on the fragment.
     */
    private ArrayList<WorthTagBean> tagList;
    /**
     * Index into tagList; getCurrentTag resets an out-of-range value to 0.
     */
    private int selectedIndex = 0;
    /**
     * Holds selectedIndex as it was at the latest tap, so onTagClick can tell a re-tap of the
     * selected tag from a switch.
     */
    private int previousIndex = 0;
    private int lastSelectedIndex = -1;
    /**
     * Staleness threshold for reloading a tag on tap; with 0 or less that branch of onTagClick is
     * never taken.
     */
    int refreshIntervalMillis = 0;
    private HomepageNetController.HomePageCallback dataCallback = new PunchDataCallback(this);
    private View.OnClickListener emptyClickListener = new PunchRetryClickListener(this);
    private ActionThrottle actionHelper;
    /**
     * offsetMap and positionMap are keyed by the tag's position field and are filled by
     * saveScrollPosition.
     */
    private HashMap<Integer, Integer> offsetMap;
    private HashMap<Integer, Integer> positionMap;

    private HomepageNetController homepageController;

    /**
     * The controller and maps are created here, so they exist before onCreateView and survive view
     * recreation.
     */
    public PunchFragment() {
        Logger.setEnabled(DEBUG, TAG);
        actionHelper = new ActionThrottle();
        homepageController = new HomepageNetController();
        offsetMap = new HashMap<>();
        positionMap = new HashMap<>();
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prepare();
        // The root view is inflated once and reused; on later calls it is only detached from its
        // old parent, because a view with a parent cannot be added again.
        if (rootView == null) {
            rootView = (ViewGroup) layoutInflater.inflate(R.layout.punch_home_content_layout, container, false);
            listView = (ItemScrollListView) rootView.findViewById(R.id.product_list);
            actionBar = rootView.findViewById(R.id.actionBar);
            loadingProgress = (CarProgressbar) rootView.findViewById(R.id.carlife_home_progressbar);
            noDataView = (CarNoDataView) rootView.findViewById(R.id.carlife_no_data_view);
            noDataView.setActionListener(emptyClickListener);
            headerView = new TagHeaderView(getActivity());
            listView.addHeaderView(headerView);
            footerView = new LoadMoreFooter(getContext());
            // The footer starts hidden; updateFooter shows it when the current tag has a next
            // page.
            footerView.setVisibility(View.GONE);
            listView.addFooterView(footerView);
            adapter = new DoubleColumnAdapter<GambleBean>(getContext(),
                    new GambleBuyAdapter(getContext()));
            listView.setAdapter(adapter);
            listView.getRefreshableView()
                    .setDivider(getResources()
                            .getDrawable(R.color.divider_line_color));
            listView.getRefreshableView().setDividerHeight(0);
            listView.setOnItemClickListener(null);
            // Must run before setOnScrollListener below, which would otherwise receive a null
            // scrollListener.
            initDisplayListener();
            listView.setOnScrollListener(scrollListener);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The list does not scroll while refreshing.
            listView.setScrollingWhileRefreshingEnabled(false);
            listView.setOnRefreshListener(new PunchRefreshListener(this));
            // The list and the sticky title start hidden; updateTitleVisibility decides the
            // title's visibility from the scroll position.
            listView.setVisibility(View.GONE);
            tagTitleContainer = (StickyTagListTitleContainer) rootView.findViewById(R.id.tag_title_conatiner);
            tagTitleContainer.setClickListener(this);
            tagTitleContainer.setVisibility(View.GONE);
            TextView leftIcon = (TextView) rootView.findViewById(R.id.leftActionTextView);
            leftIcon.setOnClickListener(new OpenShoppingListClickListener(this));
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if ( parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every onCreateView, reused root included, so each view recreation sends a new
        // refresh when online. Offline, it shows only the empty view, whose action listener is the
        // retry path.
        if (!NetworkUtils.isNetworkAvailable(getActivity())
                || homepageController == null) {
            Toast.makeText(getActivity(), R.string.no_network_tips,
                    Toast.LENGTH_SHORT).show();
            loadingProgress.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            LocationController.getInstance(getContext().getApplicationContext()).requestLocation(new PunchLocationCallback(PunchFragment.this));
            refresh();
        }
        return rootView;
    }

    private void prepare() {
    }

    /**
     * Returns null when there are no tags. Otherwise an out-of-range index falls back to the first
     * tag: with 3 tags and selectedIndex 5, index 0 is stored and returned. saveScrollPosition and
     * updateFooter dereference the result, so they need tags to be loaded.
     */
    final synchronized WorthTagBean getCurrentTag() {
        WorthTagBean tag = null;
        if (tagList != null && tagList.size() > 0) {
            if (selectedIndex >= tagList.size()) {
                selectedIndex = 0;
            }
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            tag = tagList.get(selectedIndex);
        }
        return tag;
    }

    /**
     * Records the requested index in lastSelectedIndex and passes the current tag (null before
     * tags exist) with its index. Does nothing after onDestroy releases the controller. The debug
     * lines dereference the views, so it must follow onCreateView.
     */
    final void refresh() {
        Logger.debug(TAG, "refresh");
        if (this.homepageController != null) {
            // onTagClick ignores taps while this flag is true.
            this.loading = true;
            this.lastSelectedIndex = this.selectedIndex;
            Logger.debug(TAG, "mTagTitleContainer --- " + this.tagTitleContainer.getVisibility());
            Logger.debug(TAG, "mHeaderView --- " + this.headerView.getVisibility());
            this.homepageController.requestHomePage(this.dataCallback, this.getCurrentTag(), this.selectedIndex);
        }
    }

    @Override
    public void onClick(View view) {
        if (!actionHelper.tryAcquire()) {
            return;
        }
    }

    /**
     * Only swaps the reference; selectedIndex is kept and clamped later by getCurrentTag.
     */
    synchronized void setTags(ArrayList<WorthTagBean> tagBeans) {
        this.tagList = tagBeans;
    }

    /**
     * Gives both tag rows the same list and highlights the same current tag, so the header row and
     * the sticky title stay in sync.
     */
    final void updateTags(ArrayList<WorthTagBean> tagBeans) {
        tagTitleContainer.setClickListener(this);
        headerView.getTagContainer().setClickListener(this);
        tagTitleContainer.setTags(tagBeans);
        headerView.getTagContainer().setTags(tagBeans);
        tagTitleContainer.updateSelection(getCurrentTag());
        headerView.getTagContainer().updateSelection(getCurrentTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is resumed and paused only when it holds more than one tag.
        if (headerView != null && headerView.getTagCount() > 1) {
            headerView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headerView != null && headerView.getTagCount() > 1) {
            headerView.pause();
        }
    }

    @Override
    public void onHidden() {
        headerView.stopAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the teardown below clears the views, controller and callbacks.
        this.destroyed = true;
        if (this.listView != null) {
            this.listView.removeHeaderView(this.headerView);
            this.listView.setOnItemClickListener(null);
            this.listView.setOnScrollListener(null);
            this.listView.setAdapter(null);
            this.listView.clearAnimation();
            this.listView.removeAllViews();
            this.listView = null;
        }

        if (this.adapter != null) {
            this.adapter = null;
        }

        if (this.headerView != null) {
            this.headerView.destroy();
            this.headerView = null;
        }


        if (this.footerView != null) {
            this.footerView.release();
            this.footerView = null;
        }

        if (this.loadingProgress != null) {
            this.loadingProgress.setVisibility(View.GONE);
            this.loadingProgress.clearAnimation();
            this.loadingProgress = null;
        }

        if (this.noDataView != null) {
            this.noDataView.setActionListener(null);
            this.noDataView = null;
        }

        if (this.homepageController != null) {
            this.homepageController.release();
            this.homepageController = null;
        }

        if (this.rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
            this.rootView = null;
        }

        this.dataCallback = null;
        this.emptyClickListener = null;
        this.scrollListener = null;
        PushManager.getInstance(getActivity().getApplicationContext()).unregisterHandler(this.pushListener);
        this.pushListener = null;
        AccountController.getInstance().unregisterHandler(this.dataListener);
        this.dataListener = null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the first visible row and the top pixel of its view, which is negative when the row
     * is partly scrolled off. For example, row 4 with top -30 stores 4 and -30 under the current
     * tag's position. An empty list stores offset 0.
     */
    private void saveScrollPosition() {
        int pos = listView.getRefreshableView().getFirstVisiblePosition();
        View v = listView.getRefreshableView().getChildAt(0);
        int offset = (v == null) ? 0 : v.getTop();
        positionMap.put(PunchFragment.this.getCurrentTag().position, pos);
        offsetMap.put(PunchFragment.this.getCurrentTag().position, offset);
    }

    private boolean isTitleVisible() {
        return tagTitleContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Sends a next-page request only for a live controller and a non-null tag that has a next page
     * and is not yet checked. Marking it checked stops repeat taps from sending duplicates.
     * Returns true only when a request went out, and callers show progress only then.
     */
    final boolean loadTagData(WorthTagBean tagBean) {
        if (this.homepageController != null
                && tagBean != null
                && tagBean.hasNextPage()
                && !tagBean.checked) {
            this.homepageController.requestNextPage(tagBean, this.createDataCallback());
            tagBean.checked = true;
            return true;
        }
        return false;
    }

    private void initDisplayListener() {
        PunchScrollListener listener = new PunchScrollListener(this);

        // Pauses image loading both on scroll and on fling, and forwards every scroll event to
        // PunchScrollListener.
        scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, listener);
    }

    /**
     * Each next-page request gets its own PunchItemListener bound to this fragment.
     */
    private HomepageNetController.NextPageCallback createDataCallback() {
        return new PunchItemListener(this);
    }

    // Shows the sticky tag title once the header's tag row has scrolled under the list top
    final void updateTitleVisibility() {
        if (tagTitleContainer != null && headerView != null && headerView.getTagContainer() != null) {
            int stickyTop = listView.getStickyTop();
            // The title is hidden while the header row is still below the list's sticky top, and
            // shown from the moment the row reaches or passes it.
            if (headerView.getTagContainer().getTop() > stickyTop) {
                tagTitleContainer.setVisibility(View.GONE);
            } else {
                int height = actionBar.getHeight();
                // Placed by hand directly under the action bar, keeping its own size. With a 120px
                // bar and an 80px title it spans y 120 to 200.
                tagTitleContainer.layout(0, height, tagTitleContainer.getWidth(), tagTitleContainer.getHeight() + height);
                tagTitleContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void scrollToSelectedTag() {
        if (isTitleVisible()) {
            // Acts only when the sticky title is showing. It scrolls list position 2 to a top
            // offset equal to the title's height, so it lands just below the title.
            listView.getRefreshableView().smoothScrollToPositionFromTop(2, tagTitleContainer.getHeight());
        }
    }

    /**
     * Compares by identity, not equals. An unknown tag or a null list yields 0, so selecting it
     * falls back to the first tag.
     */
    private int indexOfTag(WorthTagBean tag) {
        if (tagList != null) {
            for (int i = 0 ; i < tagList.size() ; ++i) {
                if (tagList.get(i) == tag) {
                    return i;
                }
            }
        }
        return 0;
    }

    final void selectTag(WorthTagBean bean) {
        int newIndex = indexOfTag(bean);
        // Re-selecting the current index only redraws the list, footer and highlights.
        // bean.loading is set by the re-sort branch of onTagClick, so it is cleared here, and the
        // list scrolls once the re-sorted data arrives.
        if (selectedIndex == newIndex) {
            notifyAdapter();
            updateFooter();
            tagTitleContainer.updateSelection(bean);
            headerView.getTagContainer().updateSelection(bean);
            if (bean.loading) {
                bean.loading = false;
                scrollToSelectedTag();
            }
        } else {
            selectedIndex = newIndex;
            WorthTagBean current = getCurrentTag();
            // Switching tags swaps the adapter to the new tag's stored data without a network
            // request.
            adapter.setItems(getCurrentTag().getTabDatas());
            tagTitleContainer.updateSelection(current);
            headerView.getTagContainer().updateSelection(current);
            scrollToSelectedTag();
            updateFooter();
        }
    }

    final void refreshTagTitle() {
        WorthTagBean current = getCurrentTag();
        tagTitleContainer.updateSelection(current);
        headerView.getTagContainer().updateSelection(current);
    }

    final void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    final void updateFooter() {
        // Requires a non-null current tag.
        if (getCurrentTag().hasNextPage()) {
            footerView.show();
        } else {
            footerView.hide();
        }
    }

    @Override
    public void onTagClick(WorthTagBean bean) {
        Logger.info(TAG, "onTagClicked " + bean);
        // Taps are dropped while a home page request is pending.
        if (loading) {
            return;
        }
        previousIndex = selectedIndex;
        saveScrollPosition();
        // The branch order decides the action: an unloaded tag is fetched, a re-tap on the
        // selected sortable tag flips its order and refetches from page 0, and stale data is
        // refetched. Only the last branch switches at once. If loadTagData refuses, the tap
        // changes nothing but is still tracked.
        if (bean.nextPage == 0) {
            // tag has not been loaded yet, request its data
            if (loadTagData(bean)) {
                showProgress();
            }
        } else if (previousIndex == indexOfTag(bean) && bean.sortable) {
            // same selected tag
            bean.toggleOrder();
            bean.nextPage = 0;
            if (loadTagData(bean)) {
                bean.loading = true;
                showProgress();
            }
        } else if (refreshIntervalMillis > 0
                && System.currentTimeMillis() - bean.loadedAt > refreshIntervalMillis) {
            // data exceeds refresh threshold, start another request
            bean.nextPage = 0;
            if (loadTagData(bean)) {
                bean.loadedAt = System.currentTimeMillis();
                showProgress();
            }
        } else {
            selectTag(bean);
        }
        AnalyticsEvents.trackGambleTableTab(getContext(), bean.tabName);
    }
}
