/*
 * Shows a short toast with a fixed message, using the context reached through the listener's
 * controller. PackageActivateSuccessListener posts it to that controller's main-looper handler.
 */
package com.talteren.onepunch.account;

import android.widget.Toast;

class AddPointToastRunnable implements Runnable {
	final PackageActivateSuccessListener listener;

	final String message;

	AddPointToastRunnable(PackageActivateSuccessListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(listener.controller.context, message, Toast.LENGTH_SHORT).show();
	}
}
