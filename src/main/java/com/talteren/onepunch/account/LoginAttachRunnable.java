/*
 * Calls the controller's pending account-attach listener once, then clears it so a later login
 * does not notify it again. It does nothing when no listener is set.
 */
package com.talteren.onepunch.account;

class LoginAttachRunnable implements Runnable {
	final LoginSuccessListener listener;

	LoginAttachRunnable(LoginSuccessListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.controller.accountAttachListener != null) {
			listener.controller.accountAttachListener.onAccountAttach();
			listener.controller.accountAttachListener = null;
		}
	}
}
