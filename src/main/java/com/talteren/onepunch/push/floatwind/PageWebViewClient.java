package com.talteren.onepunch.push.floatwind;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;

/**
 * Flags page errors for WebProgressClient and hands outside and non-http links to the system.
 */
class PageWebViewClient extends WebViewClient {
	final MessageFloatActivity activity;

	PageWebViewClient(MessageFloatActivity act) {
		activity = act;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.loadFailed = true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
		activity.loadFailed = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Pages of this page's host or the app server load in this WebView; others go to the app that handles them.
		return WebViewInterfaceUtils.handleUrlIntent(activity, view.getUrl(), url);
	}
}
