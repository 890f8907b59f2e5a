/*
 * Volley success callback for a subject-page request. It reads the tabinfo object and parses its
 * info array into GambleBean items with JsonInjectUtils. The list, the next page number and the
 * total count are then posted to the owner's handler, and SubjectPageRunnable delivers them.
 */
package com.talteren.onepunch.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.base.util.log.Logger;
import com.android.volley.Response;
import com.talteren.onepunch.base.json.JsonInjectUtils;
import com.talteren.onepunch.bean.GambleBean;

class SubjectPageListener implements Response.Listener<JSONObject> {

    final HomepageNetController owner;
    final HomepageNetController.SubjectPageCallback callback;

    SubjectPageListener(HomepageNetController owner, HomepageNetController.SubjectPageCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.debug("HomepageNetContoller", "requestSubjectPageData -- response:" + response);
        // Without tabinfo, the callback still gets an empty list with page and count 0, so callers
        // see an empty page rather than an error.
        JSONObject tabInfo = response.optJSONObject("tabinfo");
        if(tabInfo == null) {
            if(this.owner.handler != null) {
                this.owner.handler.post(new SubjectPageRunnable(this, new ArrayList(), 0, 0));
            }
            return;
        }
        // optInt yields 0 for missing or non-numeric fields, so absent paging info reads as page 0
        // and count 0.
        int nextPage = tabInfo.optInt("nextpage");
        int allCount = tabInfo.optInt("allcount");
        JSONArray infoArray = tabInfo.optJSONArray("info");
        ArrayList subjects = JsonInjectUtils.parseList(GambleBean.class, infoArray);
        if(this.owner.handler != null) {
            this.owner.handler.post(new SubjectPageRunnable(this, subjects, nextPage, allCount));
        }

    }

}
