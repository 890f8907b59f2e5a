/*
 * Shows a pull-to-refresh list of period items, loaded page by page from the net controller, and
 * runs countdowns on the running ones. reload resets page and the countdown list, then
 * loadNextPage sends one request at a time, gated by canLoad. A thread started in the constructor
 * and interrupted in onDestroy is coordinated with resumeCounting and pauseCounting through
 * countLock and the counting and sleeping flags; these follow resume, pause and the countdown list
 * filling or emptying. tickCountDown advances each running bean and sends expired ones in one
 * batch for a status update, and mergeGables copies returned data into gables by periodCode.
 */
package com.talteren.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.base.util.log.Logger;
import com.base.lib.net.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.GambleNetController;
import com.talteren.onepunch.bean.GambleBean;
import com.talteren.view.component.CarNoDataView;
import com.talteren.view.component.CarProgressbar;
import com.talteren.view.component.ItemScrollListView;
import com.talteren.view.component.LoadMoreFooter;

import java.util.ArrayList;

public class LatestFragment extends BaseFragment {
    public static final String TAG = "LatestFragment";
    ItemScrollListView listView;
    CarProgressbar progressBar;
    CarNoDataView noDataView;
    DoubleColumnAdapter<GambleBean> adapter;
    LoadMoreFooter footerView;
    boolean loading;

    Handler handler = new Handler();
    int page = 0;
    private ViewGroup rootView;
    private AbsListView.OnScrollListener mScrollListener;
    private GambleNetController gableManager;
    private long lastResumeTime = 0L;
    private static final boolean ENABLE_LOG = false;

    @Override
    public String toString() {
        return "LatestFragment{" +
                "mCounting=" + counting +
                '}';
    }

    /**
     * The countdown thread starts as soon as the fragment is constructed, before any view exists,
     * and runs until onDestroy interrupts it.
     */
    public LatestFragment() {
        Logger.setEnabled(ENABLE_LOG, TAG);
        gableManager = new GambleNetController();
        countDownThread = new Thread(new FrameThrottleTask(this));
        countDownThread.start();
    }

    /**
     * onResume compares elapsed time against this: resuming 90000 ms after lastResumeTime exceeds
     * 60000 and triggers a refresh, while 30000 ms does not.
     */
    private static final long REFRESH_INTERVAL = 1000 * 60;//1min
    private static final long TICK_MS = 17;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and wired only once per instance and is kept across view
        // recreation.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.latest_gable_content_layout, container, false);
            listView = (ItemScrollListView) rootView.findViewById(R.id.product_list);
            noDataView = (CarNoDataView) rootView.findViewById(R.id.carlife_no_data_view);
            noDataView.setActionListener(retryListener);
            progressBar = (CarProgressbar) rootView.findViewById(R.id.carlife_home_progressbar);
            footerView = new LoadMoreFooter(getContext());
            footerView.setVisibility(View.GONE);
            listView.addFooterView(footerView);
            adapter = new DoubleColumnAdapter<>(getContext(), new ProductListAdapter(getContext()));
            listView.setAdapter(adapter);
            listView.getRefreshableView().setDividerHeight(0);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setShowIndicator(false);
            listView.setOnRefreshListener(new PullRefreshListener(this));
            lastResumeTime = System.currentTimeMillis();
            initScrollListener();
            listView.setOnScrollListener(mScrollListener);
        } else {
            // A kept root may still be attached to the previous container, and a view can have
            // only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // The network check and reload run on every onCreateView, even when the cached root is
        // reused; when offline, the spinner is hidden and the no-data view offers a retry.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            reload();
        } else {
            Toast.makeText(getActivity(), R.string.no_network_tips, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Retry does nothing while the network is still unavailable, so the no-data view stays in
     * place.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                reload();
            }
        }
    };

    /**
     * Clearing the countdown list under the fragment's lock and pausing counting before the first
     * page means no bean from the previous result is left to tick.
     */
    final void reload() {
        page = 0;
        synchronized (this) {
            countDownList.clear();
            pauseCounting();
        }
        loading = true;
        loadNextPage();
    }

    final void loadNextPage() {
        // A negative page, a missing controller or a request still in flight (canLoad false) ends
        // the attempt and clears loading without sending anything.
        if (!canLoad || gableManager == null || page < 0) {
            loading = false;
            return;
        }
        // canLoad is cleared before the request, so repeated calls return early until it is set
        // back.
        canLoad = false;
        gableManager.requestNextPage(page, loadCallback);
    }

    private GambleNetController.PageCallback loadCallback = new ProductLoadCallback(this);

    ArrayList<GambleBean> gables = new ArrayList<>();
    private ArrayList<GambleBean> countDownList = new ArrayList<>();

    private void initScrollListener() {
        // PauseOnScrollListener pauses image loading during scroll and fling and forwards the
        // scroll events to the load-more listener.
        LoadMoreScrollListener listener = new LoadMoreScrollListener(this);
        mScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, listener);
    }

    /**
     * Beans that are not running are ignored; a running bean added while counting is off restarts
     * counting.
     */
    final void addCountDown(GambleBean bean) {
        if (bean.isRunning()) {
            Logger.debug(TAG, "addCountDownBean - " + bean);
            countDownList.add(bean);
            if (!counting) {
                resumeCounting();
            }
        }
    }

    private void removeCountDown(GambleBean bean) {
        Logger.debug(TAG, "removeCuntDownBean - " + bean.toString());
        if (countDownList.contains(bean)) {
            countDownList.remove(bean);
        }
    }

    final void updateFooter() {
        // A page above zero shows the loading footer; zero or below shows the no-more state.
        if (page > 0) {
            footerView.show();
        }else {
            footerView.showNoMore();
        }
    }

    final Object countLock = new Object();
    private Thread countDownThread;
    boolean counting = false;
    boolean canLoad = true;
    boolean sleeping = false;

    /**
     * For each bean no longer before its deadline at nowMillis, this marks it finished, fires its
     * end listener and removes it from the countdown list.
     */
    final void tickCountDown(long nowMillis) {
        ArrayList<GambleBean> list = new ArrayList<>();
        // Walking from the end means that removing the bean at i leaves the unvisited lower
        // indexes where they were.
        for (int i = countDownList.size() - 1; i >= 0; --i) {
            GambleBean bean = countDownList.get(i);
            if (bean.isRunning() && bean.countDownView != null) {
                bean.countDownView.onTick(nowMillis);
            }
            if (!bean.isBeforeDeadline(nowMillis)) {
                bean.setStatus(GambleBean.STATUS_FINISHED);
                if (bean.countDownListener != null) {
                    bean.countDownListener.onCountDownEnd();
                }
                list.add(bean);
                removeCountDown(bean);
            }
        }
        // Counting pauses once no bean is left and resumes through addCountDown or resumeCounting.
        if (countDownList.size() == 0) {
            pauseCounting();
        }
        // Expired beans go to the controller in one batch; for example, three beans ending on the
        // same tick make one updatePeriodList request.
        if (list.size() > 0) {
            updateGableStatus(list);
        }
    }

    private void updateGableStatus(ArrayList<GambleBean> list) {
        Logger.debug(TAG, "updateGableStatus - " + list.size());
        if (gableManager != null) {
            gableManager.updatePeriodList(list, new ProductRefreshCallback(this));
        }
    }

    /**
     * For each returned bean, the first entry in gables with an equal periodCode takes its fields
     * through copyFrom; returned beans with no match are dropped, and a null or empty list changes
     * nothing.
     */
    final void mergeGables(ArrayList<GambleBean> list) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); ++i) {
                GambleBean src = list.get(i);
                for (int j = 0; j < gables.size(); ++j) {
                    GambleBean dest = gables.get(j);
                    if (src.periodCode.equals(dest.periodCode)) {
                        dest.copyFrom(src);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void onDestroy() {
        countDownThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Counting restarts before the refresh check, and lastResumeTime moves only when a refresh
        // runs, so the interval counts from the last refresh on resume or from the first
        // inflation.
        resumeCounting();
        long newTime = System.currentTimeMillis();
        if (newTime - lastResumeTime > REFRESH_INTERVAL) {
            listView.setRefreshing();
            reload();
            lastResumeTime = newTime;
        }
        super.onResume();
    }

    private void resumeCounting() {
        Logger.debug(TAG, "Fragment resumeCounting");
        Logger.debug(TAG, "isSleep:" + sleeping);
        // Only the change from off to on acts; a call while counting is already true does nothing.
        if (!counting) {
            counting = true;
            // When the thread is in its timed wait on countLock this skips notify; it wakes within
            // 17 ms and sees counting, so only setting counting to true takes effect here.
            if (!sleeping) {
                synchronized (countLock) {
                    Logger.debug(TAG, "before notify");
                    countLock.notify();
                    Logger.debug(TAG, "after notify");
                }
            }
        }
    }

    /**
     * This only clears the flag and takes no lock.
     */
    private void pauseCounting() {
        Logger.debug(TAG, "Fragment pauseCouting");
        counting = false;
    }

    @Override
    public void onPause() {
        // Counting stops while the fragment is paused; onResume turns it back on.
        pauseCounting();
        super.onPause();

    }
}
