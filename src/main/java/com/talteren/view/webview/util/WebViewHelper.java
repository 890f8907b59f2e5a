/*
 * Holds one lazily created MessageDispatcher for web view messages. release clears it and drops
 * it, so the next getInstance creates a new one. Both methods synchronize on the class.
 */
package com.talteren.view.webview.util;

import com.talteren.onepunch.base.dispatch.MessageDispatcher;

/**
 * WebView消息中心单例
 */
public class WebViewHelper extends MessageDispatcher {

	/** 实例 **/
	private static WebViewHelper instance;


	/**
	 * 构造
	 */
	private WebViewHelper() {
	}


	public static synchronized WebViewHelper getInstance() {
		if (instance == null) {
			instance = new WebViewHelper();
		}
		return instance;
	}


	public static synchronized void release() {
		if (instance != null) {
			instance.clear();
			instance = null;
		}
	}

}
