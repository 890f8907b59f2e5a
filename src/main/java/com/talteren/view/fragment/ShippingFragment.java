/*
 * Web view screen whose URL is the API host plus a fixed service path, with fixed page, action and
 * page-id parameters. A failure while building them is printed and null is returned.
 */
package com.talteren.view.fragment;

import com.talteren.onepunch.base.net.BaseApi;

import org.json.JSONObject;

/**
 * 物流信息Fragment
 */

public class ShippingFragment extends WebViewFragment {
    @Override
    public String getBaseUrl() {
        return BaseApi.getHost() + "treasure_service/common?funid=35";
    }

    @Override
    protected JSONObject getExtraParams() {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("ispage", 2);
            params.put("action", "get");
            params.put("pageid", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
