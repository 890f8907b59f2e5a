/*
 * Carries the parsed home-page pieces to the main looper and passes them to the relay's
 * HomePageCallback in one onHomePageLoaded call. The fields are raw ArrayLists, so their element
 * types are fixed only by HomepageResponseRelay, which fills them with RecommendItem, WorthTagBean
 * and WinnerBanner lists.
 */
package com.talteren.onepunch.account;

import java.util.ArrayList;

class HomepageResultRunnable implements Runnable {
    final HomepageResponseRelay owner;
    final ArrayList bannerList;
    final ArrayList tabList;
    final ArrayList winList;
    final String htmlStr;
    final int infoTime;
    HomepageResultRunnable(HomepageResponseRelay owner, ArrayList bannerList, ArrayList tabList, ArrayList winList, String htmlStr, int infoTime) {
        this.owner = owner;
        this.bannerList = bannerList;
        this.tabList = tabList;
        this.winList = winList;
        this.htmlStr = htmlStr;
        this.infoTime = infoTime;
    }
 
    @Override
    public void run() {
        if(owner.listener != null){
            owner.listener.onHomePageLoaded(bannerList, tabList, winList, htmlStr, infoTime);
        }
    }
}
