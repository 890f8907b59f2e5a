/*
 * Plain settings holder; its one setting, images over Wi-Fi only, is false until set.
 */
package com.talteren.onepunch.bean;

/**
 * The user's settings.
 */
public class NotifySettings {

    private boolean wifiOnlyImages;

    public boolean isWifiOnlyImages() {
        return wifiOnlyImages;
    }

    public void setWifiOnlyImages(boolean wifiOnlyImages) {
        this.wifiOnlyImages = wifiOnlyImages;
    }
}
