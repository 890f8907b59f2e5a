/*
 * Paged horizontal container. Every child is measured to the group's size and laid out side by
 * side, so page i sits at scroll x i * width. A horizontal drag past the touch slop takes the
 * touch and moves the scroll within the pages. On release, the Scroller snaps to a page chosen by
 * position or fling direction, and computeScroll steps the Scroller each frame. Every scroll
 * change is reported to the listener as a page and an offset.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: each child fills the view, a swipe moves to the next or previous one and
 * snaps to it. Scrolling is reported to an OnScrollListener.
 */
public class ItemScrollerViewGroup extends ViewGroup {

  public interface OnScrollListener {

    void onScrollStart();

    /** position: index of the page at the left edge; offset: pixels scrolled past it. */
    void onScroll(int position, int offset);
  }

  private Scroller scroller;

  private VelocityTracker velocityTracker;

  private int touchSlop;

  private int minFlingVelocity;

  private float downX;

  private float downY;

  private float lastX;

  private boolean dragging;

  private OnScrollListener scrollListener;

  public ItemScrollerViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    scroller = new Scroller(context);
    ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = configuration.getScaledTouchSlop();
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
  }

  public void setOnScrollListener(OnScrollListener listener) {
    scrollListener = listener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Each child is measured EXACTLY to the group's measured size, so each page fills the group.
    int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
    int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(width, height);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = r - l;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Example: width 400 puts child 0 at 0..400, child 1 at 400..800 and child 2 at 800..1200.
      child.layout(i * width, 0, (i + 1) * width, b - t);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = lastX = ev.getX();
        downY = ev.getY();
        // A touch that lands while a snap is still running is taken at once as a drag, and the
        // snap stops where it is.
        dragging = !scroller.isFinished();
        scroller.abortAnimation();
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = Math.abs(ev.getX() - downX);
        // The move must pass the slop and be more horizontal than vertical. A mostly vertical move
        // stays with the children or the parent.
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
          startDrag(ev.getX());
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        break;
    }
    // Returning true from here hands the rest of the gesture to onTouchEvent.
    return dragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = lastX = ev.getX();
        downY = ev.getY();
        scroller.abortAnimation();
        break;
      case MotionEvent.ACTION_MOVE:
        if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
          startDrag(ev.getX());
        }
        if (dragging) {
          // With 3 pages of width 400, maxX is 800, so scrollX is clamped to 0..800. Moving the
          // finger left raises the scroll by the same distance.
          int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
          int x = (int) (getScrollX() + lastX - ev.getX());
          scrollTo(Math.max(0, Math.min(maxX, x)), 0);
          lastX = ev.getX();
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        velocityTracker.computeCurrentVelocity(1000);
        float velocity = velocityTracker.getXVelocity();
        // Without a fling, the nearest page wins: scrollX 500 and width 400 give (500 + 200) / 400
        // = 1.
        int page = getWidth() == 0 ? 0 : (getScrollX() + getWidth() / 2) / getWidth();
        // A fling left (negative velocity) goes to the page after the one at the left edge, 500 /
        // 400 + 1 = 2. A fling right goes to the left-edge page, which is 1.
        if (velocity < -minFlingVelocity) {
          page = getScrollX() / Math.max(1, getWidth()) + 1;
        } else if (velocity > minFlingVelocity) {
          page = getScrollX() / Math.max(1, getWidth());
        }
        snapToPage(page);
        dragging = false;
        velocityTracker.recycle();
        velocityTracker = null;
        break;
    }
    return true;
  }

  private void startDrag(float x) {
    dragging = true;
    lastX = x;
    // Stops the parent from taking over the gesture once the drag has started.
    getParent().requestDisallowInterceptTouchEvent(true);
    if (scrollListener != null) {
      scrollListener.onScrollStart();
    }
  }

  private void snapToPage(int page) {
    page = Math.max(0, Math.min(getChildCount() - 1, page));
    int dx = page * getWidth() - getScrollX();
    // The duration in ms equals the distance in pixels, so snapping from 500 to 800 takes 300 ms.
    scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
    invalidate();
  }

  @Override
  public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), 0);
      // Each frame scrolls to the Scroller's current x and asks for another frame, until the
      // Scroller finishes.
      postInvalidate();
    }
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null && getWidth() > 0) {
      // Scroll x 500 with width 400 reports page 1 with offset 100.
      scrollListener.onScroll(l / getWidth(), l % getWidth());
    }
  }
}
