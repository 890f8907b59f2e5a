/*
 * Singleton that registers one PushMessageHandler with AccountController under keys 1, 3 and 9.
 * The handler reads this object's context field, so unregister clears that field first and then
 * removes the handler. destroy does the same and drops the instance, so the next getInstance
 * builds and registers a fresh one.
 */
package com.talteren.onepunch.controller;

import android.content.Context;
import android.os.Handler;

import com.talteren.onepunch.account.AccountController;

public class AccountManager {
	Context context;
	
	private static AccountManager instance;
	/**
	 * Later calls ignore their context argument.
	 */
	public static synchronized AccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccountManager(context);
		}
		
		return instance;
	}
	
	private Handler handler;
	
	private final boolean debugEnabled = false;
	private final String tag = "AccountHandler";
	
	private AccountManager(Context context) {
		this.context = context;
		
		registerHandler();
	}
	
	private void registerHandler() {
		// A Handler built without a Looper binds to the current thread's looper, so the first
		// getInstance must run on a thread that has one.
		handler = new PushMessageHandler(this);
		
		AccountController ac = AccountController.getInstance();
		ac.registerHandler(1, handler);
		ac.registerHandler(3, handler);
		// 11025 (token changed) is sent on key 9
		ac.registerHandler(9, handler);
	}
	
	public void unregister() {
		context = null;
		
		AccountController ac = AccountController.getInstance();
		ac.unregisterHandler(handler);
		
		handler = null;
	}
	
	public static synchronized void destroy() {
		if (instance != null) {
			instance.unregister();
			instance = null;
		}
	}
}
