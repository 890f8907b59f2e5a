/*
 * Calls activatePackage again with the package name kept in its error listener, which creates a
 * whole new request and listener pair.
 */
package com.talteren.onepunch.account;

class RetryActivateRunnable implements Runnable {
	final PackageActivateErrorListener listener;

	RetryActivateRunnable(PackageActivateErrorListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.controller.activatePackage(listener.packageName);
	}
}
