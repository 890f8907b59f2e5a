package com.talteren.view.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Marks the QR image as loaded, the counterpart to the background listener. The view is revealed
 * only when both flags are set.
 */
class QrcodeForegroundLoadListener implements ImageLoadingListener {

    final QrcodeShareActivity activity;

    QrcodeForegroundLoadListener(QrcodeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    /**
     * On failure qrLoaded stays false, so this listener never triggers the reveal.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // The flag is set before the call so showIfReady sees this image as done.
        activity.qrLoaded = true;
        activity.showIfReady();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
