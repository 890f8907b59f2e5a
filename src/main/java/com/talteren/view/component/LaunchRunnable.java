/*
 * Runnable whose single action, on whatever thread runs it, is to dismiss the LaunchContainer it
 * holds.
 */
package com.talteren.view.component;

class LaunchRunnable implements Runnable {
  final LaunchContainer container;

  LaunchRunnable(LaunchContainer container) {
    this.container = container;
  }

  @Override
  public void run() {
    container.dismiss();
  }

}
