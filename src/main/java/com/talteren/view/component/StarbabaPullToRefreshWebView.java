/*
 * A pull-to-refresh web view that turns off the platform over-scroll effect and uses
 * GableLoadingLayout as the loading layout for PULL_FROM_START. Other modes fall back to the
 * parent's layout. The three constructors that take attributes or a mode call setupOverScroll
 * after the parent constructor. The context-only constructor does not, so it keeps the default
 * over-scroll mode.
 */
package com.talteren.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.talteren.view.webview.xwebview.PullToRefreshWebView;

public class StarbabaPullToRefreshWebView extends PullToRefreshWebView {

	public StarbabaPullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupOverScroll();
	}

	public StarbabaPullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		setupOverScroll();
	}

	public StarbabaPullToRefreshWebView(Context context, Mode mode) {
		super(context, mode);
        setupOverScroll();
	}

	/**
	 * 设置OVER_SCROLL_NEVER
	 */
	private void setupOverScroll() {
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public StarbabaPullToRefreshWebView(final Context context) {
		super(context);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode,
			TypedArray attrs) {
		// Only PULL_FROM_START gets GableLoadingLayout; every other mode value goes to the
		// parent's default layout.
		if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
			return new GableLoadingLayout(context, mode, attrs);
		} else {
			return super.createLoadingLayout(context, mode, attrs);
		}
	}
}
