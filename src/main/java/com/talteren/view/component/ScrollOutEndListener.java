/*
 * First half of the ticker loop. When the slide-out ends, the ScrollingTextView moves to its next
 * item and the stored slide-in animation starts.
 */
package com.talteren.view.component;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * When the current text has slid out, the next item is bound and slides in.
 */
class ScrollOutEndListener implements Animation.AnimationListener {

    final ScrollingTextView textView;
    final TranslateAnimation animationIn;

    ScrollOutEndListener(ScrollingTextView textView, TranslateAnimation animationIn) {
        this.textView = textView;
        this.animationIn = animationIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The next item is bound before the slide-in starts, so the new text is what slides in.
        textView.showNextItem();
        textView.startAnimation(animationIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
