/*
 * Vertical pull-to-refresh wrapper around an XWebView for the handmark library. It creates the
 * inner view and decides when a pull may start or end, using the scroll position and the scaled
 * content height. It saves and restores the WebView's own state alongside the base state. On API 9
 * and above, the inner view is OverScrollWebView, which reports over-scrolls to OverscrollHelper
 * so that flings past an edge drive the refresh header or footer.
 */
package com.talteren.view.webview.xwebview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talteren.onepunch.R;

public class PullToRefreshWebView extends PullToRefreshBase<XWebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected XWebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    protected XWebView createWebView(Context context, AttributeSet attrs) {
        XWebView webView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new OverScrollWebView(context, attrs);
        } else {
            webView = new XWebView(context, attrs);
        }
        webView.setId(R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only when the view is scrolled to the very top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height is scaled to screen pixels and floored. Example: content 1000 at scale
        // 1.5 gives 1500; with a view height of 800, a pull from the end is ready once scrollY >=
        // 700.
        float exactContentHeight = getRefreshableView().getContentHeight();
        double webViewContentHeight = Math.floor(exactContentHeight * getRefreshableView().getScale());
        int webViewCurrentScrollYPos = getRefreshableView().getScrollY();
        return webViewCurrentScrollYPos >= webViewContentHeight - getRefreshableView().getHeight();
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // Restores the WebView state from the same bundle that onPtrSaveInstanceState wrote to.
        getRefreshableView().restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        getRefreshableView().saveState(saveState);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollWebView extends XWebView {
        static final int MAX_OVERSCROLL_DISTANCE = 2;
        static final float OVERSCROLL_SCALE = 1.5f;

        public OverScrollWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The WebView's own over-scroll handling and its return value are kept.
            // OverscrollHelper is told about the same deltas afterwards.
            boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshWebView.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), MAX_OVERSCROLL_DISTANCE,
                    OVERSCROLL_SCALE, isTouchEvent);
            return returnValue;
        }

        // Scrollable range of the scaled content beyond the visible area
        private int getScrollRange() {
            // getRefreshableView() here is the outer class's view, which is this instance.
            // Example: content 1000 at scale 1.5 gives 1500; minus a height of 800 with no padding
            // gives 700. Content shorter than the view clamps to 0.
            float exactContentHeight = getRefreshableView().getContentHeight();
            return (int) Math.max(0, Math.floor(exactContentHeight * getRefreshableView().getScale())
                    - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
    }

}
