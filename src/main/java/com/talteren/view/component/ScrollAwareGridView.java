package com.talteren.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Dictionary;
import java.util.Hashtable;

public class ScrollAwareGridView extends PullToRefreshAdapterViewBase<GridView> {

  public ScrollAwareGridView(Context context) {
    super(context);
  }

  public ScrollAwareGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Cache of row heights keyed by first-visible position, filled only as rows pass through the
   * first slot.
   */
  private Dictionary<Integer, Integer> itemHeights = new Hashtable<Integer, Integer>();

  /**
   * Approximate total scroll offset. It adds the cached heights of earlier positions to the
   * visible row's top offset. For example, with rows 0 and 1 cached at 100 and the first row at
   * top -30, the result is 230. Uncached positions count as 0, so the value can be low until every
   * row has been seen.
   */
  public int getContentScrollY() {
    int scroll = 0;
    GridView gridView = getRefreshableView();
    View c = gridView.getChildAt(0); // this is the first visible row
    if (c != null) {
      int firstVisiblePosition = gridView.getFirstVisiblePosition();
      scroll = -c.getTop();
      itemHeights.put(firstVisiblePosition, c.getHeight());
      for (int i = 0; i < firstVisiblePosition; ++i) {
        if (itemHeights.get(i) != null) // (this is a sanity check)
          scroll += itemHeights.get(i); // add all heights of the views that are gone
      }
    }
    return scroll;
  }
  
  @Override
  protected LoadingLayout createLoadingLayout(Context context,
      PullToRefreshBase.Mode mode, TypedArray attrs) {
    LoadingLayout layout = null;

    // Only the start (top) header uses the custom layout. Other modes use the library default.
    if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
      layout = new GableLoadingLayout(context, mode, attrs);
  } else {
      layout = super.createLoadingLayout(context, mode, attrs);
  }
    return layout;
}

  @Override
  public Orientation getPullToRefreshScrollDirection() {
    return Orientation.VERTICAL;
  }

  @Override
  protected GridView createRefreshableView(Context context, AttributeSet attrs) {
    return new TouchInterceptGridView(context, attrs);
  }

  protected class TouchInterceptGridView extends GridView implements EmptyViewMethodAccessor {

    private float downX = 0f;
    private float downY = 0f;

    public TouchInterceptGridView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    public void setEmptyView(View emptyView) {
      ScrollAwareGridView.this.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
      super.setEmptyView(emptyView);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
        int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        boolean returnValue =
            super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);

        // Let the pull-to-refresh helper handle the overscroll
        OverscrollHelper.overScrollBy(ScrollAwareGridView.this, deltaX, scrollX, deltaY, scrollY,
            isTouchEvent);

        return returnValue;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      final int action = ev.getAction();
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          downX = ev.getX();
          downY = ev.getY();
          // allow the listview to get the touch events as normal
          break;

        case MotionEvent.ACTION_MOVE:
          // calculate the horizontal and vertical distance the user has dragged
          float dx = ev.getX() - downX;
          float dy = ev.getY() - downY;
          // if the horizontal distance is greater than vertical distance, rather we were spanning
          // horizontally
          // then don't allow the ListView to get the touch event
          if (Math.abs(dx) > Math.abs(dy)) {
            return false;
          }
          // otherwise allow the listview to get the event
          break;

        default:
          break;
      }
      return super.onInterceptTouchEvent(ev);
    }
  }
}
