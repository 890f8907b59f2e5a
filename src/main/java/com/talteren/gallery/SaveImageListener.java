/*
 * Receives the image loader's callbacks for a save request and passes the bitmap to saveBitmap, or
 * null on failure so the failure message still shows.
 */
package com.talteren.gallery;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hands the loaded image to the activity to be saved; a failed load saves nothing.
 */
class SaveImageListener extends SimpleImageLoadingListener {

    final CompFullScreenViewActivity activity;

    SaveImageListener(CompFullScreenViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Nothing is saved once the activity's destroyed flag is set, since loading can finish
        // after the screen has closed.
        if (!activity.destroyed) {
            activity.saveBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (!activity.destroyed) {
            activity.saveBitmap(null);
        }
    }

}
