// Stand-in for the Umeng socialize SDK's share contents (WeiXinShareContent, CircleShareContent, QQShareContent,
// QZoneShareContent, SinaShareContent): one class for every platform; the image is given by its URL.
package com.umeng.socialize.media;

public class BaseShareContent {

    private String title;
    private String shareContent;
    private String targetUrl;
    private String shareImage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String imageUrl) {
        this.shareImage = imageUrl;
    }
}
