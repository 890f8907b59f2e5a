/*
 * Routes link taps in an XWebView through handleUrlIntent and reports load and SSL errors to the
 * view's listener. The listener field is read at each callback, so it may be null or replaced at
 * any time.
 */
package com.talteren.view.webview.xwebview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;

class XWebViewClient extends WebViewClient {
    final XWebView webView;

    XWebViewClient(XWebView xWebView) {
        super();
        this.webView = xWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The page currently shown gives the host to compare against; links kept in the view
        // notify the listener first.
        if (!WebViewInterfaceUtils.handleUrlIntent(webView.getContext(), view.getUrl(), url)) {
            if (webView.listener != null) {
                webView.listener.onUrlLoading();
            }
            view.loadUrl(url);
        }
        // Always true, so WebView never loads on its own; in-view loads happen only through the
        // explicit loadUrl.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webView.listener != null) {
            webView.listener.onLoadError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // The default implementation cancels the load, so an SSL error always ends as a load error
        // here.
        super.onReceivedSslError(view, handler, error);
        if (webView.listener != null) {
            webView.listener.onLoadError();
        }

    }
}
