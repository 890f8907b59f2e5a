/*
 * Holds the state of one home-page tab: its tag filter and sort settings, the paging cursor and
 * time anchor, and the products loaded so far. Pages are appended into one list that adapters
 * keep, so the list is emptied in place rather than replaced when a tab reloads.
 */
package com.talteren.onepunch.bean;

import java.util.ArrayList;

/**
 * One tab (tag) of the home page, with the products of the pages loaded so far.
 */
public class WorthTagBean {

    public static final String ORDER_ASC = "asc";
    public static final String ORDER_DESC = "desc";

    // index in the tab list
    public int position;

    public String tabName;

    // -1: no tag filter
    public long tagId = -1;

    // null: the tab has no sort field
    public String orderBy;

    // ORDER_ASC or ORDER_DESC
    String order;

    public boolean sortable;

    // 0: no page loaded yet; negative: no more pages
    public int nextPage;

    // -1: no time anchor
    public long dataTime = -1L;

    // a page request is running
    public boolean checked;

    // a re-sort is pending
    public boolean loading;

    // time of the last load (ms)
    public long loadedAt;

    // the same list for the tab's whole life: adapters keep it
    private ArrayList<GambleBean> tabDatas = new ArrayList<GambleBean>();

    public String getOrder() {
        return order;
    }

    public boolean isOrderAsc() {
        return ORDER_ASC.equals(order);
    }

    /**
     * A null order counts as not ascending, so the first toggle sets ORDER_ASC; after that it
     * flips between the two constants.
     */
    public void toggleOrder() {
        order = isOrderAsc() ? ORDER_DESC : ORDER_ASC;
    }

    public boolean hasNextPage() {
        // Zero counts as having a next page, so a tab with nothing loaded yet is still asked for
        // its first page.
        return nextPage >= 0;
    }

    public ArrayList<GambleBean> getTabDatas() {
        return tabDatas;
    }

    public void setTabDatas(ArrayList<GambleBean> datas) {
        tabDatas = datas;
    }

    public void clearTabDatas() {
        // Empties the existing list instead of making a new one, so an adapter holding it sees the
        // empty list.
        tabDatas.clear();
    }

    public void addTabDatas(ArrayList<GambleBean> datas) {
        if (datas != null) {
            tabDatas.addAll(datas);
        }
        // Stamped even when datas is null, so a load that brought nothing still counts as the last
        // load.
        loadedAt = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "WorthTagBean{position=" + position + ", tabName='" + tabName + '\''
                + ", tagId=" + tagId + ", orderBy='" + orderBy + '\'' + ", order='" + order + '\''
                + ", nextPage=" + nextPage + ", dataTime=" + dataTime + '}';
    }
}
