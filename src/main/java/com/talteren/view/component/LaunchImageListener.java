/*
 * Reacts to the outcome of a launch image load for the LaunchContainer it holds. A failed or
 * cancelled load dismisses the container. A completed load sets the container's countdown, starts
 * it and makes its content view visible.
 */
package com.talteren.view.component;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class LaunchImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
  final LaunchContainer container;

  LaunchImageListener(LaunchContainer container) {
    this.container = container;
  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    container.dismiss();
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    // The countdown starts one below the persist time, so a persist time of 3 gives a countdown of
    // 2.
    container.countdown = container.adInfo.getPersistTime() - 1;
    container.startCountdown();
    container.contentView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {
    container.dismiss();
  }

}
