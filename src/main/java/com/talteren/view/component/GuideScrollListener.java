/*
 * Keeps the guide's page indicator and enter button in step with the scroller. Every page except
 * the last shows the indicator on the current position and hides the button; the last page hides
 * the indicator and shows the button.
 */
package com.talteren.view.component;

import android.view.View;

class GuideScrollListener implements ItemScrollerViewGroup.OnScrollListener {

  final GuideContainer guide;

  GuideScrollListener(GuideContainer guide) {
    this.guide = guide;
  }

  @Override
  public void onScrollStart() {
  }

  @Override
  public void onScroll(int position, int offset) {
    // The last page is childCount - 1, so with a single child, position 0 already counts as last.
    if (position != (guide.scrollerGroup.getChildCount() - 1)) {
      if (guide.indicator.getVisibility() != View.VISIBLE) {
        guide.indicator.setVisibility(View.VISIBLE);
      }
      guide.indicator.setSelectedIndex(position);
      // Also hide the button while its show animation runs. The enterCancelled flag then suppresses
      // the re-show in onAnimationEnd.
      if ((guide.enterButton.getVisibility() != View.GONE) || guide.enterAnimating) {
        guide.enterButton.setVisibility(View.GONE);
        guide.enterCancelled = true;
      }
    } else {
      if (guide.indicator.getVisibility() != View.GONE) {
        guide.indicator.setVisibility(View.GONE);
      }
      if (guide.enterButton.getVisibility() != View.VISIBLE) {
        // Called only when the button is not yet visible, so repeated scroll callbacks on the last
        // page don't restart its appearance.
        guide.showEnterButton();
      }
    }
  }

}
