/*
 * Animation listener for a view fading out of the subject screen's animation layer. When the
 * animation ends, it posts a SubjectRemoveViewTask to the activity's handler instead of removing
 * the view inside the callback.
 */
package com.talteren.view.activity;

import android.view.animation.Animation;
import android.widget.ImageView;

class SubjectFadeOutListener implements Animation.AnimationListener {

    final SubjectShoppingActivity activity;
    final ImageView view;

    SubjectFadeOutListener(SubjectShoppingActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.handler.post(new SubjectRemoveViewTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
