/*
 * Retry button of the no-data view; a click reloads the page and arms a fresh timeout.
 */
package com.talteren.view.fragment;

import android.view.View;

class WebViewRetryListener implements View.OnClickListener {

    final WebViewFragment fragment;

    WebViewRetryListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reload();
    }
}
