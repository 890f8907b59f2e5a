/*
 * Web view screen whose URL is the API host plus a fixed service path.
 */
package com.talteren.view.fragment;

import com.talteren.onepunch.base.net.BaseApi;

/**
 * 晒单内容Fragment
 */

public class ShowWinFragment extends WebViewFragment {

    @Override
    public String getBaseUrl() {
        return BaseApi.getHost() + "treasure_service/common?funid=53";
    }
}
