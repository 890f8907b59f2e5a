package com.talteren.onepunch.push.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable parameters for a floating window.
 */
public class FloatWinParamsInfo implements Parcelable {
    private int type;
    private String title;
    private String content;
    private String imageUrl;
    private String launchAction;
    private String launchUrl;
    private String buttonText;
    private String launchParams;
    private String iconUrl;
    private boolean closable;
    private String extra;
    private String packageName;
    private String clickAction;

    public FloatWinParamsInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getLaunchAction() {
        return launchAction;
    }

    public void setLaunchAction(String launchAction) {
        this.launchAction = launchAction;
    }

    public String getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(String launchParams) {
        this.launchParams = launchParams;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.imageUrl);
        dest.writeString(this.launchAction);
        dest.writeString(this.launchUrl);
        dest.writeString(this.buttonText);
        dest.writeString(this.launchParams);
        dest.writeString(this.iconUrl);
        // Parcels have no boolean writer, so closable goes as 1 or 0.
        dest.writeInt(closable ? 1 : 0);
        // packageName and clickAction are written after extra.
        dest.writeString(this.extra);
        dest.writeString(this.packageName);
        dest.writeString(this.clickAction);
    }

    public static final Creator<FloatWinParamsInfo> CREATOR = new FloatWinParamsInfoCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored in the other.
     */
    FloatWinParamsInfo(Parcel parcel) {
        this.type = parcel.readInt();
        this.title = parcel.readString();
        this.content = parcel.readString();
        this.imageUrl = parcel.readString();
        this.launchAction = parcel.readString();
        this.launchUrl = parcel.readString();
        this.buttonText = parcel.readString();
        this.launchParams = parcel.readString();
        this.iconUrl = parcel.readString();
        this.closable = parcel.readInt() == 1;
        this.extra = parcel.readString();
        this.packageName = parcel.readString();
        this.clickAction = parcel.readString();
    }
}
