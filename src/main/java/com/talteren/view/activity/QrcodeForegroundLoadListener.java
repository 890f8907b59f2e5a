/*
 * Counterpart of the background listener, for the QR code image. On completion, failure or
 * cancellation it sets qrLoaded and calls showIfReady, so both images report through the same call
 * whichever finishes last.
 */
package com.talteren.view.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class QrcodeForegroundLoadListener implements ImageLoadingListener {

    final QrcodeShareActivity activity;

    QrcodeForegroundLoadListener(QrcodeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    /**
     * On failure or cancel the image is treated as done, so this listener still triggers the
     * reveal.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        activity.qrLoaded = true;
        activity.showIfReady();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Success records the same flag as failure, and the bitmap is not kept here.
        activity.qrLoaded = true;
        activity.showIfReady();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        activity.qrLoaded = true;
        activity.showIfReady();
    }
}
