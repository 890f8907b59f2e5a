/*
 * Handler that AccountManager registers with AccountController. What 11025 registers its obj, as a
 * string, as the push client id; what 11001 or 11010 reloads push messages. Messages that arrive
 * after AccountManager.unregister has cleared the context are dropped.
 */
package com.talteren.onepunch.controller;

import android.os.Handler;
import android.os.Message;

import com.talteren.onepunch.push.PushManager;

class PushMessageHandler extends Handler {
	final AccountManager accountManager;
	
	PushMessageHandler(AccountManager accountManager) {
		this.accountManager = accountManager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		
		if (accountManager.context != null) {
			if (what == 11025) {
				String clientId = null;
				
				if (msg.obj != null) {
					clientId = String.valueOf(msg.obj);
				}
				
				// A null obj registers an empty id.
				if (clientId == null) {
					clientId = "";
				}
				
				PushManager.getInstance(accountManager.context).registerClientId(clientId);
			}
			
			if (what == 11001
					|| what == 11010) {
				PushManager.getInstance(accountManager.context).reloadMessages(true);
			}
		}
	}
}
