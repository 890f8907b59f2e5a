/*
 * Stacks its children vertically and pages between them with vertical drags and flings.
 * onInterceptTouchEvent takes over the gesture once checkStartDrag sees enough vertical movement;
 * onTouchEvent then scrolls with the finger and, on release, picks the previous, next or nearest
 * page. snapToScreenWithDuration starts a Scroller that computeScroll steps each frame through
 * scrollTo, which clamps to the range set in onMeasure and reports every scroll and page change to
 * the optional listeners. With one child or none, touches only trigger performClick on release.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class VerticalPageScrollView extends ViewGroup{

	private boolean loggingEnabled = false;
	private final String logTag = "VerticalPageScrollView";

	/**
	 * Set as soon as a snap starts, before the animation finishes.
	 */
	private int currentPage = 0;
	/**
	 * Set in onMeasure and used by scrollTo to clamp every scroll, whether from dragging or
	 * animation.
	 */
	private int minScrollY, maxScrollY;
	// tracking finger dragging distance
	private float lastMotionX, lastMotionY;
	/**
	 * Fraction of a pixel lost when scrollBy truncates; a move of 2.7 scrolls 2 and carries 0.7
	 * into the next move.
	 */
	private float scrollRemainder;
	/**
	 * Summed absolute vertical drag distance, compared with minFlingDistance on release.
	 */
	private float totalMotion;
	private int touchState = TOUCH_STATE_REST;

	/**
	 * Never changed, so checkStartDrag always requires the paging slop.
	 */
	private boolean pagingVertical = true;
	// smooth scrolling
	private Scroller scroller;
	private static final int scrollDurationMs = 500;
	private static final int snapDurationMs = 500;
	private float downX;
	private float downY;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	// small swipe threshold (移动距离太小)
	private int touchSlop, pagingTouchSlop;

	private int maximumFlingVelocity;

	// at what velocity flinging between cells is enable
	private int snapVelocityThreshold;
	private float density;
	// large swipe snap threshold (移动距离够大)
	private static final float snapRatio = 0.4f;
	/**
	 * In raw pixels, not scaled by density.
	 */
	private static final int minFlingDistance = 25;

	private static final int INVALID_POINTER_ID = -1;
	private int activePointerId = INVALID_POINTER_ID;

	private VelocityTracker velocityTracker = null;

	public VerticalPageScrollView(Context context) {
		super(context);
		init();
	}

	public VerticalPageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalPageScrollView(Context context, AttributeSet attrs, int defStyles) {
		super(context, attrs, defStyles);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext(), new QuintOutInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		pagingTouchSlop = configuration.getScaledPagingTouchSlop();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		density = getResources().getDisplayMetrics().density;
		// 500 dp per second; with density 2 a fling needs over 1000 px/s.
		snapVelocityThreshold = (int) (500 * density);
	}

	@Override
	public void computeScroll() {
		// Going through scrollTo keeps the animation clamped and reported to the scroll listener;
		// postInvalidate requests the next frame until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = true;
		recordVelocity(ev);
		if (getChildCount() <= 1) {
			flag = super.onInterceptTouchEvent(ev);
		} else {
			int action = ev.getAction();

			// Once dragging, every move is taken without further checks.
			if ((action == MotionEvent.ACTION_MOVE) && (touchState == TOUCH_STATE_SCROLLING)) {
				if (loggingEnabled) {
					Log.e(logTag, "onInterceptTouchEvent - action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING");
					Log.e(logTag, "onInterceptTouchEvent - return:true");
				}
				return true;
			}
			float x = ev.getX();
			float y = ev.getY();

			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (loggingEnabled)
						Log.e(logTag, "onInterceptTouchEvent down");

					downX = x;
					downY = y;
					lastMotionX = x;
					lastMotionY = y;
					scrollRemainder = 0f;
					totalMotion = 0f;
					activePointerId = ev.getPointerId(0);

					// If a snap animation is still running, the press takes the gesture at once so
					// the user can catch the moving page.
					touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
					break;

				case MotionEvent.ACTION_MOVE:
					if (loggingEnabled)
						Log.e(logTag, "onInterceptTouchEvent move");
					float dx = ev.getX() - lastMotionX;
					float dy = ev.getY() - lastMotionY;
					// A mostly horizontal move is left to the children and does not start a drag.
					if (Math.abs(dx) > Math.abs(dy))
						return false;
					if (activePointerId != INVALID_POINTER_ID) {
						checkStartDrag(ev);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (loggingEnabled)
						Log.e(logTag, "onInterceptTouchEvent up or cancel");
					resetTouchState();
					break;

				case MotionEvent.ACTION_POINTER_UP:
					onSecondaryPointerUp(ev);
					recycleVelocityTracker();
					break;
			}

			if (loggingEnabled) {
				Log.e(logTag, "onInterceptTouchEvent - mTouchState:" + touchState);
				Log.e(logTag, "onInterceptTouchEvent - return:" + (touchState != TOUCH_STATE_REST));
			}
			// Intercept whenever a drag is active.
			flag = touchState != TOUCH_STATE_REST;
		}
		return flag;
	}

	/**
	 * --计算目前的滚动是否已经足以成为触摸滚动
	 */
	private void checkStartDrag(MotionEvent ev) {
		int i = ev.findPointerIndex(activePointerId);
		if (i == -1)
			return;
		float x = ev.getX(i);
		float y = ev.getY(i);
		int xDiff = (int) Math.abs(x - lastMotionX);
		int yDiff = (int) Math.abs(y - lastMotionY);
		boolean xMoved = xDiff > touchSlop;
		boolean yPagingMoved = yDiff > pagingTouchSlop;
		boolean yMoved = yDiff > touchSlop;
		if (xMoved || yPagingMoved || yMoved) {
			if (pagingVertical ? yPagingMoved : yMoved) {
				touchState = TOUCH_STATE_SCROLLING;
				totalMotion += Math.abs(lastMotionY - y);
				lastMotionY = y;
				scrollRemainder = 0.0f;
			}
		}
	}

	private void resetTouchState() {
		recycleVelocityTracker();
		touchState = TOUCH_STATE_REST;
		activePointerId = INVALID_POINTER_ID;
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		// Pointer index taken from the action's index bits. If the lifted pointer was the active
		// one, tracking switches to the other of the first two pointers and restarts from its
		// position.
		int pointerIndex = (ev.getAction() & 0xff00) >> 8;
		int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			int newPointerIndex = pointerIndex != 0 ? 0 : 1;
			downY = ev.getY(newPointerIndex);
			lastMotionY = downY;
			lastMotionX = ev.getX(newPointerIndex);
			scrollRemainder = 0.0f;
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null)
				velocityTracker.clear();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		if (getChildCount() <= 1) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					performClick();
					break;
			}
		} else if (getChildCount() <= 0) {
			flag = super.onTouchEvent(event);
		} else {
			recordVelocity(event);
			int pIndex = event.findPointerIndex(activePointerId);

			float x = event.getX(pIndex);
			float y = event.getY(pIndex);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (loggingEnabled)
						Log.e(logTag, "onTouchEvent down");
					if (!scroller.isFinished()) {
						scroller.abortAnimation();
					}
					downX = lastMotionX = event.getX();
					downY = lastMotionY = event.getY();
					totalMotion = 0f;
					activePointerId = event.getPointerId(0);
					break;

				case MotionEvent.ACTION_MOVE:
					if (loggingEnabled)
						Log.e(logTag, "onTouchEvent move");
					if (touchState == TOUCH_STATE_SCROLLING) {
						if (pIndex != -1) {
							// Positive when the finger moves up, which scrolls toward later pages;
							// with lastMotionY 300, remainder 0.4 and y 297.2 the motion is 3.2,
							// scrolling 3 and keeping 0.2.
							float motion = lastMotionY + scrollRemainder - y;
							totalMotion += Math.abs(motion);
							// Below one pixel lastMotionY stays put, so small moves add up until a
							// whole pixel is reached.
							if (Math.abs(motion) >= 1.0f) {
								scrollBy(0, (int) motion);
								lastMotionY = y;
								scrollRemainder = motion - (int) motion;
							}
						}
					} else {
						checkStartDrag(event);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (loggingEnabled)
						Log.e(logTag, "onTouchEvent up or cancel");
					if (touchState == TOUCH_STATE_SCROLLING) {
						int velocityY;
						int initialVelocity;
						int deltaY;
						final VelocityTracker velocityTracker = this.velocityTracker;
						velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
						// Pixels per second, capped at the system maximum fling velocity.
						velocityY = (int) velocityTracker.getYVelocity(activePointerId);
						initialVelocity = velocityY;

						// Total displacement since the press; negative means the finger went up,
						// toward the next page.
						deltaY = (int) (y - downY);
						int dwY = getMeasuredHeight();
						boolean isSigCovered = Math.abs(deltaY) > dwY * snapRatio;
						totalMotion += Math.abs(lastMotionY + scrollRemainder - y);

						boolean isFling = totalMotion > minFlingDistance && Math.abs(initialVelocity) > snapVelocityThreshold;
						boolean isBack = deltaY < 0;
						boolean isSlow = initialVelocity < 0;
						// Finger down goes back a page and finger up goes forward; a fling decides
						// by velocity direction alone, a slow drag by direction once it covers 40%
						// of the height. With height 1000, a slow 450px drag down from page 2
						// snaps to page 1.
						if ((isSigCovered && !isBack && !isFling || isFling && !isSlow) && currentPage > 0) {
							snapToScreen(currentPage - 1);
						} else if ((isSigCovered && isBack && !isFling || isFling && isSlow) && currentPage < getChildCount() - 1) {
							snapToScreen(currentPage + 1);
						} else {
							// Neither rule applies or the edge page is reached, so it settles on
							// the nearest page.
							snapToDestination(); /* 缩回原位 */

						}
					}

					// Releases the velocity tracker and ends the drag for both up and cancel.
					resetTouchState();
					break;

				case MotionEvent.ACTION_POINTER_UP:
					onSecondaryPointerUp(event);
					recycleVelocityTracker();
					break;
			}

		}
		return flag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (loggingEnabled)
			Log.e(logTag, "scrollTo - y :" + x + ", mMinScrollY:" + minScrollY + ", mMaxScrollY:" + maxScrollY);
		// The listener receives the clamped y, not the requested one.
		if (y < minScrollY) {
			super.scrollTo(x, minScrollY);
			y = minScrollY;
		} else if (y > maxScrollY) {
			super.scrollTo(x, maxScrollY);
			y = maxScrollY;
		} else {
			super.scrollTo(x, y);
		}

		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(x, y);
		}
	}

	public void snapToDestination() {
		if (loggingEnabled)
			Log.e(logTag, "snapToDestination=====");
		if (loggingEnabled)
			Log.e(logTag, "snapToDestination=====getScrollY():" + getScrollY());
		final int screenHeight = getHeight();
		// Rounds to the nearest page by view height, assuming pages as tall as the view; height
		// 800 and scrollY 500 give (500 + 400) / 800 = 1.
		snapToScreenWithDuration((getScrollY() + screenHeight / 2) / screenHeight, snapDurationMs);
	}

	public void snapToScreen(int whichScreen) {
		snapToScreenWithDuration(whichScreen, snapDurationMs);
	}

	public void snapToScreenWithDuration(int whichScreen, int duration) {
		if (loggingEnabled)
			Log.e(logTag, "snapToScreen -- whichScreen:" + whichScreen);
		int oldPage = currentPage;
		// No range check here; the touch code checks bounds before calling.
		currentPage = whichScreen;
		int yShift = 0;
		int count = getChildCount();
		// The target offset is the sum of the heights of the children above whichScreen. The loop
		// stops at the last child.
		for (int indexShift = 0; (indexShift < this.currentPage) && (indexShift < count); indexShift++) {
			yShift += getChildAt(indexShift).getMeasuredHeight();
		}
		final int scrollDistance = yShift - getScrollY();
		scroller.startScroll(0, getScrollY(), 0, scrollDistance, duration);

		// 切换页面监听
		if (mOnPageChangeListener != null) {
			// Called when the animation starts, and also when the target equals the old page.
			mOnPageChangeListener.onPageChanged(currentPage, oldPage);
		}
		invalidate();
	}

	private void recordVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured with the parent's own specs, so it can be up to the parent's
		// size.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		minScrollY = 0;
		maxScrollY = 0;

		int count = getChildCount();
		// Sums all heights but the first, which equals the top of the last page when children
		// share one height; three 800px children give 1600.
		for (int indexShift = 1; indexShift < count; indexShift++) {
			maxScrollY += getChildAt(indexShift).getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childTop = 0;
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Gone children take no vertical space here.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				// Every child starts at x 0 with its measured width.
				child.layout(0, childTop, 0 + childWidth, childTop + childHeight);
				childTop += child.getMeasuredHeight();
			}
		}

	}

	public static interface OnPageChangedListener {

		void onPageChanged(int page, int oldPage);
	}

	private OnPageChangedListener mOnPageChangeListener;

	public void setOnPageChangeListener(OnPageChangedListener aPageListener) {
		mOnPageChangeListener = aPageListener;
	}

	private static class QuintOutInterpolator implements Interpolator {
		public QuintOutInterpolator() {
		}

		@Override
		public float getInterpolation(float input) {
			// 1 - (1 - t)^5: at t 0.5 the scroll is already 96.875% done, so it starts fast and
			// eases out.
			return ((input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f)) + 1.0f;
		}
	}

	private OnScrollChangedListener mOnScrollChangedListener;

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		this.mOnScrollChangedListener = onScrollChangedListener;
	}

	public interface OnScrollChangedListener {

		void onScrollChanged(int scrollX, int scrollY);
	}

}
