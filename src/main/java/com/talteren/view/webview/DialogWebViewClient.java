/*
 * Tracks page loads for DialogWebViewActivity: load and SSL errors set the activity's loadError
 * flag, and each navigation is first offered to WebViewInterfaceUtils.handleUrlIntent before the
 * URL is loaded in the same view.
 */
package com.talteren.view.webview;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;

/**
 * Webview加载处理，加载错误和地址跳转
 * 
 */
class DialogWebViewClient extends WebViewClient {
	final DialogWebViewActivity activity;

	DialogWebViewClient(DialogWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Log.i("DialogWebViewActivity", "onReceivedError=");
		// The flag is shared activity state, so a later successful load does not clear it here.
		activity.loadError = true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
		Log.i("DialogWebViewActivity", "onReceivedSslError=");
		activity.loadError = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Passes the current page URL and the target URL; true means the helper handled it, so the
		// WebView skips this load.
		if (WebViewInterfaceUtils.handleUrlIntent(activity, view.getUrl(), url)) {
			return true;
		}

		view.loadUrl(url);
		return false;
	}

}
