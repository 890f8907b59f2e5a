/*
 * Turns server JSON into WorthTagBean tabs: one bean per tab entry, with at most one of them
 * filled with page data through readPage. parseTabList builds the whole tab bar and parseTab
 * builds a single tab's page.
 */
package com.talteren.onepunch.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talteren.onepunch.base.json.JsonInjectUtils;

/**
 * Parses the home page tabs ("tablist") and the page of one tab ("tabinfo").
 */
public class TabParser {

    /**
     * Returns null for a null array. The page in tabinfo goes to the tab at position, the tab the
     * request was made for; the other tabs stay not loaded (nextPage 0).
     */
    public static ArrayList<WorthTagBean> parseTabList(JSONArray tabList, JSONObject tabInfo, int position) {
        ArrayList<WorthTagBean> list = null;
        if (tabList != null) {
            list = new ArrayList<WorthTagBean>();
            for (int i = 0; i < tabList.length(); i++) {
                JSONObject obj = tabList.optJSONObject(i);
                if (obj != null) {
                    WorthTagBean tag = new WorthTagBean();
                    // Position counts only object entries, so a skipped entry leaves no gap, e.g.
                    // [obj, 5, obj] gives positions 0 and 1.
                    tag.position = list.size();
                    tag.tabName = obj.optString("name");
                    // A missing tagid gives -1, a missing order gives ORDER_DESC, and orderby
                    // stays null when absent or JSON null.
                    tag.tagId = obj.optLong("tagid", -1);
                    tag.orderBy = obj.isNull("orderby") ? null : obj.optString("orderby");
                    tag.order = obj.optString("order", WorthTagBean.ORDER_DESC);
                    // Only the value 1 marks a tab sortable; an absent value or any other number
                    // gives false.
                    tag.sortable = obj.optInt("sortable") == 1;
                    list.add(tag);
                }
            }
            // An out-of-range position, e.g. 3 with two tabs, leaves every tab without page data
            // instead of throwing.
            if (tabInfo != null && position >= 0 && position < list.size()) {
                readPage(list.get(position), tabInfo);
            }
        }
        return list;
    }

    /**
     * Never null: a missing tabinfo gives an empty tab with no next page.
     */
    public static WorthTagBean parseTab(JSONObject tabInfo) {
        WorthTagBean tag = new WorthTagBean();
        if (tabInfo != null) {
            readPage(tag, tabInfo);
        } else {
            tag.nextPage = -1;
        }
        return tag;
    }

    // nextpage: next page id, negative when there is no more
    private static void readPage(WorthTagBean tag, JSONObject tabInfo) {
        // A missing nextpage reads as -1, the same as no further page.
        tag.nextPage = tabInfo.optInt("nextpage", -1);
        tag.dataTime = tabInfo.optLong("datatime", -1L);
        tag.addTabDatas(JsonInjectUtils.parseList(GambleBean.class, tabInfo.optJSONArray("info")));
    }
}
