/*
 * First-run guide layer built from its inflated children. onFinishInflate finds the pager,
 * indicator and enter button and attaches GuideScrollListener to the pager. show resets the
 * indicator to the first page, and showEnterButton fades the button in through
 * GuideAnimationListener; the two flags carry that animation's state between the listeners.
 * dismiss fades the whole layer out, and release detaches the pager listener and drops the pages.
 */
package com.talteren.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talteren.onepunch.R;

/**
 * The first-run guide: pages to swipe through, a page indicator, and an enter button that appears
 * on the last page.
 */
public class GuideContainer extends FrameLayout {

  ItemScrollerViewGroup scrollerGroup;

  PageIndicator indicator;

  View enterButton;

  /** True while the enter button's show animation runs. */
  boolean enterAnimating;

  /** Set when the user leaves the last page during that animation. */
  boolean enterCancelled;

  public GuideContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The children exist only after inflation ends, so these lookups cannot run in the
    // constructor.
    scrollerGroup = (ItemScrollerViewGroup) findViewById(R.id.guide_scroller);
    indicator = (PageIndicator) findViewById(R.id.guide_indicator);
    enterButton = findViewById(R.id.guide_enter);
    scrollerGroup.setOnScrollListener(new GuideScrollListener(this));
  }

  void showEnterButton() {
    // drawn while the animation runs; GuideAnimationListener makes it visible at the end
    enterButton.setVisibility(View.INVISIBLE);
    Animation show = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
    show.setAnimationListener(new GuideAnimationListener(this));
    enterButton.startAnimation(show);
  }

  /** The launch layer above has closed: the guide shows from its first page. */
  public void show() {
    setVisibility(View.VISIBLE);
    indicator.setVisibility(View.VISIBLE);
    indicator.setSelectedIndex(0);
  }

  /** Fades the guide out; listener (may be null) gets the fade's events. */
  public void dismiss(Animation.AnimationListener listener) {
    Animation fade = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
    // Fill-after keeps alpha at 0 once the fade ends, so the guide stays invisible even though its
    // visibility is not changed.
    fade.setFillAfter(true);
    fade.setAnimationListener(listener);
    startAnimation(fade);
  }

  /** Drops the pages once the guide is gone. */
  public void release() {
    // The listener is cleared first, so GuideScrollListener gets no events from a pager that is
    // being emptied.
    scrollerGroup.setOnScrollListener(null);
    scrollerGroup.removeAllViews();
  }

  /** A row of dots, the selected one marks the current page. */
  public static class PageIndicator extends LinearLayout {

    public PageIndicator(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public void setSelectedIndex(int index) {
      for (int i = 0; i < getChildCount(); i++) {
        // Exactly one dot is selected when index is in range. An index out of range deselects all
        // of them.
        getChildAt(i).setSelected(i == index);
      }
    }
  }
}
