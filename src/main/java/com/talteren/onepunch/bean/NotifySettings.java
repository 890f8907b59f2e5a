package com.talteren.onepunch.bean;

/**
 * The user's settings: muted means network images are loaded on wifi only.
 */
public class NotifySettings {

    private boolean muted;

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
