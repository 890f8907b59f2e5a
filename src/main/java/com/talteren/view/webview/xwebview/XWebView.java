/*
 * WebView subclass that every constructor configures through init. It exposes a WebAppInterface to
 * page scripts under the name "Platform", applies the shared settings, then installs its own
 * chrome client, web view client and download handler. The package-private listener field is read
 * by ProgressChromeClient and XWebViewClient to report progress, URL loads and load errors.
 * Downloads are handed to the system as VIEW intents.
 */
package com.talteren.view.webview.xwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.base.util.log.Logger;
import com.talteren.view.webview.appinterface.WebAppInterface;
import com.talteren.view.webview.appinterface.WebViewInterfaceUtils;

public class XWebView extends WebView {
    public static final boolean DEBUG = false;
    public static final String TAG = "XWebView";
    /**
     * May be null; both clients check it before every call.
     */
    WebViewListener listener;
    private WebAppInterface webAppInterface;

    public XWebView(Context context) {
        super(context);
        init();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void setBlockNetworkImage(boolean blockNetworkImage) {
        // True registers this view with the global image-block switch and sets its starting state.
        // False changes nothing.
        WebViewInterfaceUtils.setCanBlockNetworkImage(getContext().getApplicationContext(), this, blockNetworkImage);
    }

    public WebAppInterface getWebAppInterface() {
        return webAppInterface;
    }

    private void init() {
        Logger.setEnabled(DEBUG, TAG);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        webAppInterface = new WebAppInterface(getContext());
        webAppInterface.setWebView(this);
        this.addJavascriptInterface(webAppInterface, "Platform");
        // The shared settings run before the clients are set, so the plain chrome client they
        // install is replaced on the next line.
        WebViewInterfaceUtils.setFullFunctionForWebView(getContext().getApplicationContext(), this);
        this.setWebChromeClient(new ProgressChromeClient(this));
        this.setWebViewClient(new XWebViewClient(this));
        this.setDownloadListener(new DownloadStartListener());
    }

    public class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Logger.debug(TAG, "onDownloadStart:" + url + "/" + userAgent + "/" + contentDisposition + "/" + mimetype + "/" + contentLength);
            try {
                // If no app can open the URL, startActivity throws. The error is logged and the
                // download goes nowhere.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.error(TAG, "onDownloadStart error:" + url);
            }
        }
    }

    public interface WebViewListener {

        void onUrlLoading();

        void onProgress(WebView view, int newProgress);

        void onLoadError();

    }
}
