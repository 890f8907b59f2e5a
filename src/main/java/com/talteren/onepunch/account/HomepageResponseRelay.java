/*
 * Volley success listener for requestHomePage. It parses the banner list, the tab list (using the
 * tabinfo object and the requested position), the winner list, an HTML string and the refresh
 * interval from the response. It then posts them together to the controller's main-looper handler
 * as a single HomepageResultRunnable.
 */
package com.talteren.onepunch.account;

import java.util.ArrayList;

import org.json.JSONObject;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.BeanJsonParser;
import com.talteren.onepunch.bean.RecommendItem;
import com.talteren.onepunch.bean.TabParser;
import com.talteren.onepunch.bean.WinnerBanner;
import com.talteren.onepunch.bean.WorthTagBean;

class HomepageResponseRelay implements Response.Listener<JSONObject> {
    final HomepageNetController owner;
    final int position;
    final HomepageNetController.HomePageCallback listener;
    HomepageResponseRelay(HomepageNetController owner, int position, HomepageNetController.HomePageCallback listener) {
        this.owner = owner;
        this.position = position;
        this.listener = listener;
    }
    @Override
    public void onResponse(JSONObject response) {
        Logger.debug("HomepageNetContoller", "requestHomePageData -- response:" + response);
        
        ArrayList<RecommendItem> bannerList = BeanJsonParser.parseRecommendItems(response.optJSONArray("bannerList"));
        ArrayList<WorthTagBean> tabList = TabParser.parseTabList(response.optJSONArray("tablist"), response.optJSONObject("tabinfo"), position);
        // optString gives "" and optInt gives 0 when these keys are missing, so the callback never
        // sees null for htmlStr.
        String htmlStr = response.optString("tofuHtmlString");
        int infoTime = response.optInt("refreshinterval");
        ArrayList<WinnerBanner> winUserList = JsonInjectUtils.parseList(WinnerBanner.class, response.optJSONArray("winninguserlist"));
        
        // When the controller has no handler, the parsed results are discarded and the callback is
        // not called.
        if (owner.handler != null) {
            owner.handler.post(new HomepageResultRunnable(this, bannerList, tabList, winUserList, htmlStr, infoTime));
        }
    }
}
