/*
 * Runnable posted by initView that makes the fragment's action bar visible on the UI thread.
 */
package com.talteren.view.fragment;

import android.view.View;

class WebViewShowActionBarTask implements Runnable {

    final WebViewFragment fragment;

    WebViewShowActionBarTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.actionBar.setVisibility(View.VISIBLE);
    }

}
