/*
 * Posted by SubjectFadeOutListener once a fade ends. It removes the faded view from the animation
 * layer and decrements addedCount, hiding the layer when the count reaches zero.
 */
package com.talteren.view.activity;

import android.view.View;

class SubjectRemoveViewTask implements Runnable {

    final SubjectFadeOutListener listener;

    SubjectRemoveViewTask(SubjectFadeOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.animateLayout.removeView(listener.view);
        listener.activity.addedCount--;
        if (listener.activity.addedCount == 0) {
            listener.activity.animateLayout.setVisibility(View.GONE);
        }
    }
}
