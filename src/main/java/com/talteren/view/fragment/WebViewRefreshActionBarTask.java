/*
 * Runnable posted by loadData to refresh the fragment's action bar on the UI thread.
 */
package com.talteren.view.fragment;

class WebViewRefreshActionBarTask implements Runnable {

    final WebViewFragment fragment;

    WebViewRefreshActionBarTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.actionBar.refresh();
    }
}
