/*
 * Lazily creates and starts one background HandlerThread, shared through a singleton, and exposes
 * its Looper so callers can build Handlers on that thread.
 */
package com.talteren.onepunch.push.c;

import android.os.HandlerThread;
import android.os.Looper;

/**
 *
 * Singleton holding a lazily started HandlerThread and its Looper
 *
 */

public class LooperThreadHolder {
	private HandlerThread	thread;

	private static LooperThreadHolder instance;

	private LooperThreadHolder() {

	}

	public synchronized static LooperThreadHolder getInstance() {
		if (instance == null) {
			instance = new LooperThreadHolder();
		}
		return instance;
	}



	public HandlerThread getThread() {
		// Locks on the HandlerThread class object, so concurrent first calls create and start only
		// one thread.
		synchronized (HandlerThread.class) {
			if(thread == null) {
				thread = new HandlerThread("com.duobao.thread.ThreadFactory");
				thread.start();
			}
			return thread;
		}
	}

	public Looper getLooper() {
		return getThread().getLooper();
	}
}
