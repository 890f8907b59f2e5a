/*
 * Posted to the UI thread after region data loads, so that restoreSelection runs there.
 */
package com.talteren.view.activity;

class RegionLoadCompleteRunnable implements Runnable {
	final RegionLoadRunnable owner;

	RegionLoadCompleteRunnable(RegionLoadRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.restoreSelection();
	}
}
