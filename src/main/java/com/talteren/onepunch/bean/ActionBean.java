/*
 * Plain holder for one clickable action entry, filled field by field by
 * BeanJsonParser.parseActionBean and read through the ActionItem interface.
 */
package com.talteren.onepunch.bean;

public class ActionBean implements ActionItem {

    private long id;

    private String title;

    private String thumbnail;

    /**
     * Action code paired with value; parsed with optInt, so a missing key leaves 0.
     */
    private int action;

    /**
     * Parsed with optString, so a missing key gives an empty string rather than null.
     */
    private String value;

    public ActionBean() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
