/*
 * Touch listener that returns true for every event, so the view it is set on swallows all of its
 * touches.
 */
package com.talteren.imagechoose;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final ImageChooseActivity activity;

    TouchConsumeListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
