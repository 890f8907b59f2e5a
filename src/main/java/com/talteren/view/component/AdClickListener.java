/*
 * Handles a tap on the launch ad. The ad's launch parameters are dispatched as a URI, and then the
 * launch layer fades away through its own dismiss.
 */
package com.talteren.view.component;

import android.view.View;

import com.talteren.onepunch.navigation.LaunchHelper;

class AdClickListener implements View.OnClickListener {
  /**
   * The ad is read at tap time, so the listener uses whatever adInfo the container holds when it
   * is tapped.
   */
  final LaunchContainer container;

  AdClickListener(LaunchContainer container) {
    this.container = container;
  }

  @Override
  public void onClick(View v) {
    // The launch URI is opened with the container's context first, and then the container is
    // dismissed.
    LaunchHelper
        .dispatchUri(container.getContext(), container.adInfo.getLaunchParams());
    container.dismiss();
  }

}
