/*
 * Image-loader listener for the QR share screen's background image. Each final outcome (complete,
 * failed or cancelled) sets bgLoaded and then calls showIfReady on the activity. The foreground
 * listener does the same with qrLoaded, so both loads report through one call.
 */
package com.talteren.view.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class QrcodeBackgroundLoadListener implements ImageLoadingListener {

    final QrcodeShareActivity activity;

    QrcodeBackgroundLoadListener(QrcodeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    /**
     * Failure and cancel count the image as done so the screen is still shown.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        activity.bgLoaded = true;
        activity.showIfReady();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        activity.bgLoaded = true;
        activity.showIfReady();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        activity.bgLoaded = true;
        activity.showIfReady();
    }
}
