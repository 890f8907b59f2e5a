package com.nostra13.universalimageloader.core.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用来当滚动发生时，确定在 ImageLoader 上，resume，pause。 <br />
 * 每一个包含了从网络加载更多 Image 的一个 AbsListView （ ListView，GridView 等）实现它。
 * 
 */
public class PauseOnScrollListener implements OnScrollListener {

    private ImageLoader imageLoader;

    private final boolean pauseOnScroll;

    private final boolean pauseOnFling;

    private final OnScrollListener externalListener;

    /**
     * 
     * @param imageLoader
     *            {@link ImageLoader} 实例用来 pause，resume
     * @param pauseOnScroll
     *            Whether 在滑动中 pause ImageLoader。如果为 {@code true}，滑动开始时，ImageLoader 立
     *            刻停止处理任务
     * @param pauseOnFling
     *            在切线时 Whether 暂停 ImageLoader
     *            如果为{@code true}，在ListView 交叉时ImageLoader 立刻停止处理任务
     * @param customListener
     *            在滑动监听期间，是在这个被使用的监听  (可以是null)。扩展应该补充所有且只有  onScroll()和onScrollStateChanged()
     */
    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener customListener) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        externalListener = customListener;
    }

    /**
     * Same as the full constructor with no external listener.
     */
    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle always resumes, even when neither flag is set, so a pause issued elsewhere is
        // undone as soon as scrolling stops.
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            imageLoader.resume();
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            if (pauseOnScroll) {
                imageLoader.pause();
            }
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            if (pauseOnFling) {
                imageLoader.pause();
            }
            break;
        }
        // The external listener is called after the pause or resume, so it sees the loader already
        // in its new state.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions are only forwarded; pausing depends on state changes alone.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
