/*
 * Forwards any click on the view it is set on to LaunchContainer.handleClick.
 */
package com.talteren.view.component;

import android.view.View;

class LaunchClickListener implements View.OnClickListener {
  final LaunchContainer launchContainer;

  LaunchClickListener(LaunchContainer launchContainer) {
    this.launchContainer = launchContainer;
  }

  @Override
  public void onClick(View v) {
    launchContainer.handleClick();
  }
}
