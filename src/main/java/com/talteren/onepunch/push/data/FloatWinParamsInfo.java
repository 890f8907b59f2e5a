/*
 * Holds a set of display values (type, image URL, title, content, intent URI, HTML URL, button
 * text, background colour, HTML content and share options) as a plain bean that can be flattened
 * into a Parcel. A Parcel carries no field names, so writeToParcel and the package-private Parcel
 * constructor must handle the fields in exactly the same order and with the same types. Android
 * rebuilds instances through CREATOR, which FloatWinParamsInfoCreator implements by calling that
 * constructor.
 */
package com.talteren.onepunch.push.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FloatWinParamsInfo implements Parcelable {
    private int type;
    private String imageUrl;
    private String title;
    private String content;
    private String intentUri;
    private String htmlUrl;
    private String buttonText;
    /**
     * Kept as text; nothing here parses it as a colour.
     */
    private String backgroundColor;
    private String htmlContent;
    private boolean showShare;
    private String shareContent;
    private String shareIcon;
    private String shareUrl;

    /**
     * Every string starts null, type at 0 and showShare false until the setters run.
     */
    public FloatWinParamsInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the contract with the Parcel constructor: one int, eight strings, the
        // showShare int, then three strings. A new field must be added at the same place in both.
        dest.writeInt(this.type);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.intentUri);
        dest.writeString(this.htmlUrl);
        dest.writeString(this.buttonText);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.htmlContent);
        // Parcels have no boolean writer, so showShare goes as 1 or 0.
        dest.writeInt(showShare ? 1 : 0);
        // shareIcon and shareUrl are written after shareContent.
        dest.writeString(this.shareContent);
        dest.writeString(this.shareIcon);
        dest.writeString(this.shareUrl);
    }

    /**
     * Android looks for a static field with exactly this name to rebuild the object, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<FloatWinParamsInfo> CREATOR = new FloatWinParamsInfoCreator();

    /**
     * Reads in the order writeToParcel wrote; any mismatch would shift every later value into the
     * wrong field.
     */
    FloatWinParamsInfo(Parcel parcel) {
        this.type = parcel.readInt();
        this.imageUrl = parcel.readString();
        this.title = parcel.readString();
        this.content = parcel.readString();
        this.intentUri = parcel.readString();
        this.htmlUrl = parcel.readString();
        this.buttonText = parcel.readString();
        this.backgroundColor = parcel.readString();
        this.htmlContent = parcel.readString();
        // Only 1 maps back to true, matching the 1 or 0 written.
        this.showShare = parcel.readInt() == 1;
        this.shareContent = parcel.readString();
        this.shareIcon = parcel.readString();
        this.shareUrl = parcel.readString();
    }
}
