/*
 * Second half of the ticker loop with ScrollOutEndListener. When the slide-in ends, the stored
 * slide-out animation starts on the same ScrollingTextView.
 */
package com.talteren.view.component;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * When the new text has slid in, the out animation starts again; its start offset is the pause.
 */
class ScrollInEndListener implements Animation.AnimationListener {

    final ScrollingTextView textView;
    final TranslateAnimation animationOut;

    ScrollInEndListener(ScrollingTextView textView, TranslateAnimation animationOut) {
        this.textView = textView;
        this.animationOut = animationOut;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The two listeners keep restarting each other's animation, so the ticker cycles with no
        // end of its own.
        textView.startAnimation(animationOut);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
