/*
 * Click handler for a view added to the action bar. It passes the stored URI to
 * LaunchHelper.dispatchUri with the fragment's activity.
 */
package com.talteren.view.fragment;

import android.view.View;

import com.talteren.onepunch.navigation.LaunchHelper;

class WebViewActionClickListener implements View.OnClickListener {

    final WebViewFragment fragment;
    final String url;

    WebViewActionClickListener(WebViewFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        LaunchHelper.dispatchUri(fragment.getActivity(), url);
    }
}
