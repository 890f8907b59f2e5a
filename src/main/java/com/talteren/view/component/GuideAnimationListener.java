package com.talteren.view.component;

import android.view.View;
import android.view.animation.Animation;

class GuideAnimationListener implements Animation.AnimationListener {

  final GuideContainer guide;

  GuideAnimationListener(GuideContainer guide) {
    this.guide = guide;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    guide.enterAnimating = true;
    guide.enterCancelled = false;
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // enterCancelled is cleared at start and set again only if the user scrolls away meanwhile. In
    // that case the button stays hidden.
    if (!guide.enterCancelled) {
      guide.enterButton.setVisibility(View.VISIBLE);
    }
    guide.enterAnimating = false;
  }

}
