/*
 * Touch listener that drops a view to half opacity on press and restores full opacity on release
 * or cancel, without taking the touch events from the view.
 */
package com.talteren.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed; the click itself still goes to the view.
 */
public class TintTouchListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.5f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling run, so clicks still fire. Later
        // events of the gesture reach this listener only while the view itself consumes it, as a
        // clickable view does.
        return false;
    }
}
