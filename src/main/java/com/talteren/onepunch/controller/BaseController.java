/*
 * Base for controllers that publish results as Message objects. Each instance owns a
 * MessageDispatcher, and handlers register with it under an int key or with no key. sendMessage
 * builds a Message from what and obj and hands it to dispatch under the key. Separate controllers
 * keep separate dispatchers, so a handler gets only the messages of the controller it registered
 * with.
 */
package com.talteren.onepunch.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talteren.onepunch.base.dispatch.MessageDispatcher;

public abstract class BaseController {
	private MessageDispatcher handlerManager = new MessageDispatcher();

	/**
	 * Bound to the main looper, so postRunnable runs its task on the main thread from any calling
	 * thread.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	protected void onDestroy() {
	}
	
	public void postRunnable(Runnable r) {
		mainHandler.post(r);
	}
	
	public void registerHandler(Handler handler) {
		if (handler != null && handlerManager != null) {
			handlerManager.register(handler);
		}
	}
	
	public void registerHandler(int msgKey, Handler handler) {
		if (handler != null && handlerManager != null) {
			handlerManager.registerForKey(msgKey, handler);
		}
	}
	
	public void unregisterHandler(int msgKey, Handler handler) {
		if (handler != null && handlerManager != null) {
			handlerManager.unregisterForKey(msgKey, handler);
		}
	}
	
	public void unregisterHandler(Handler handler) {
		if (handler != null && handlerManager != null) {
			handlerManager.unregister(handler);
		}
	}
	
	public void sendMessage(int msgKey, int what) {
		Message msg = new Message();
		msg.what = what;
		dispatchMessage(msgKey, msg);
	}
	
	public void sendMessage(int msgKey, int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		dispatchMessage(msgKey, msg);
	}
	
	public void dispatchMessage(int msgKey, Message msg) {
		if (msg != null && handlerManager != null) {
			handlerManager.dispatch(msgKey, msg);
		}
	}
}
