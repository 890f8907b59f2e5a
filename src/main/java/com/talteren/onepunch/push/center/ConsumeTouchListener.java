/*
 * Consumes every touch on the edit title bar by returning true, so the touch stream stops at that
 * bar.
 */
package com.talteren.onepunch.push.center;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    private final PushCenterActivity activity;

    ConsumeTouchListener(PushCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
