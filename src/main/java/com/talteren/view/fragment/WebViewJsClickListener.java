/*
 * On click, loads the stored string, which is the action's javascript entry from onViewClick, into
 * the fragment's web view.
 */
package com.talteren.view.fragment;

import android.view.View;

class WebViewJsClickListener implements View.OnClickListener {

    final WebViewFragment fragment;
    final String url;

    WebViewJsClickListener(WebViewFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        fragment.webView.loadUrl(url);
    }
}
