/*
 * Runs on the given looper and routes three message codes to LaunchContainer: an ad result, an ad
 * failure, or a periodic tick; other codes are ignored.
 */
package com.talteren.view.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talteren.onepunch.bean.AdInfo;

class LaunchHandler extends Handler {

  final LaunchContainer launchContainer;

  LaunchHandler(LaunchContainer launchContainer, Looper looper) {
    super(looper);
    this.launchContainer = launchContainer;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 81001:
        // Code 81001 must carry an AdInfo in obj; it is stored on the container before showAd
        // runs.
        launchContainer.adInfo = (AdInfo) msg.obj;
        launchContainer.showAd();
        break;
      case 81002:
        launchContainer.onAdFailed();
        break;
      case 81003:
        // Ticks are dropped while the container is GONE.
        if (launchContainer.getVisibility() != View.GONE) {
          launchContainer.onIntervalTick();
        }
        break;
      default:

        break;
    }
  }
}
