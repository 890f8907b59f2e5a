/*
 * Value holder for one banner: the image to show, the target it launches, and whether that target
 * opens as a web link or as a native screen.
 */
package com.talteren.onepunch.bean;

import com.talteren.util.MoneyFormatter;

/**
 * Banner信息
 */
public class BannerInfo {

    // 打开的方式
    // 打开链接
    public static final int SHOW_TYPE_WEB = 1;
    // 跳转到某本地界面
    public static final int SHOW_TYPE_NATIVE = 2;

    private String imageUrl;
    private String launchUrl;
    /**
     * Expected to hold SHOW_TYPE_WEB or SHOW_TYPE_NATIVE.
     */
    private int showType;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }
    
    public int getShowType(){
        return showType;
    }
    
    public void setShowType(int showType){
        this.showType = showType;
    }

    /**
     * Two banners are equal when both URLs match through MoneyFormatter.isEqual and the show type
     * is the same. Any other kind of object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BannerInfo) {
            BannerInfo info = (BannerInfo) obj;
            return MoneyFormatter.isEqual(imageUrl, info.imageUrl)
                    && MoneyFormatter.isEqual(launchUrl, info.launchUrl)
                    && showType == info.showType;
        }

        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "mImageUrl = " + imageUrl + " mLaunchUrl = " + launchUrl + " mShowType = " + showType;
    }
}
