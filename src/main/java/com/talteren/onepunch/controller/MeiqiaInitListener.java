/*
 * Callback for the SDK setup started by MeiqiaController.initMeiqia. Success marks the controller
 * initialized and, if openChat was called earlier, opens the chat and clears the pending flag.
 * Failure leaves both flags as they were.
 */
package com.talteren.onepunch.controller;

import com.meiqia.core.callback.OnInitCallback;

class MeiqiaInitListener implements OnInitCallback {
	final MeiqiaController controller;
	
	MeiqiaInitListener(MeiqiaController controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(final String obj) {
		synchronized (MeiqiaController.class) {
			controller.initialized = true;
			
			if (controller.pendingOpen) {
				// openChat takes the class lock this thread already holds, so it enters at once
				// and, with initialized now true, opens the chat.
				controller.openChat();
				controller.pendingOpen = false;
			}
		}
	}

	@Override
	public void onFailure(int code, String message) {
		
	}
}
