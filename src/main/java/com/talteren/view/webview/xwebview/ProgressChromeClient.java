/*
 * Forwards page-load progress to the owning XWebView's listener. The listener is read on each
 * callback, so later setListener calls take effect.
 */
package com.talteren.view.webview.xwebview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final XWebView webView;

	ProgressChromeClient(XWebView xWebView) {
		super();
		this.webView = xWebView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (webView.listener != null) {
			webView.listener.onProgress(view, newProgress);
		}
	}
}
