/*
 * Represents one push message both in memory and in a Parcel: the fields stored in the message
 * table, plus a selected flag for list selection and a public source tag. writeToParcel and the
 * Parcel constructor keep one shared order, which at the end differs from field order, with
 * selected before userId. source is neither parcelled nor copied by copyFrom. A parcelled copy
 * therefore starts at UNDEFINED, and a copyFrom target keeps its own value. MessageInfoCreator
 * supplies CREATOR for rebuilding.
 */
package com.talteren.onepunch.push.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageInfo implements Parcelable {

    /**
     * The string form of Long.MIN_VALUE, "-9223372036854775808"; senders use it as userId, and
     * MessageStore.loadMessages returns rows holding it along with the given user's rows.
     */
    public static final String DEFAULT_USER_ID = String.valueOf(Long.MIN_VALUE);

    public static final Parcelable.Creator<MessageInfo> CREATOR = new MessageInfoCreator();

    /**
     * Public, and neither parcelled nor copied; each constructor starts it at UNDEFINED.
     */
    public MessageFrom source;
    /**
     * Matches the table's _id column; MessageStore updates and deletes rows by it, and the adapter
     * matches removals by it.
     */
    private long id;
    private String serverId;
    private String iconUrl;
    private String title;
    private String content;
    /**
     * Milliseconds on the System.currentTimeMillis scale; the adapter formats it against the
     * current time and MessageTimeComparator orders by it.
     */
    private long time;
    private boolean read;
    private int showType;
    private int notifyType;
    private int responseType;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String responseParams;
    private boolean hasHandle;
    private String userId;
    /**
     * Selection state for edit mode; it is parcelled and copied but has no column in MessageTable.
     */
    private boolean selected;

    public MessageInfo() {
        source = MessageFrom.UNDEFINED;
    }

    public enum MessageFrom {
        UNDEFINED, PUSH_CENTER
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getIconUrl() {
        return iconUrl;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public String getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(String responseParams) {
        this.responseParams = responseParams;
    }

    public boolean hasHandle() {
        return hasHandle;
    }

    public void setHasHandle(boolean hasHandle) {
        this.hasHandle = hasHandle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Copies every field except source; a null argument leaves this object unchanged.
     */
    public void copyFrom(MessageInfo messageInfo){
        if(messageInfo != null){
            this.id = messageInfo.getId();
            this.serverId = messageInfo.getServerId();
            this.iconUrl = messageInfo.getIconUrl();
            this.title = messageInfo.getTitle();
            this.content = messageInfo.getContent();
            this.time = messageInfo.getTime();
            this.read = messageInfo.isRead();
            this.showType = messageInfo.getShowType();
            this.notifyType = messageInfo.getNotifyType();
            this.responseType = messageInfo.getResponseType();
            this.responseParams = messageInfo.getResponseParams();
            this.hasHandle = messageInfo.hasHandle();
            this.userId = messageInfo.getUserId();
            this.selected = messageInfo.isSelected();
        }
    }

    @Override
    public String toString() {
        // Omits serverId, iconUrl, time, the read and handled flags, userId, selected and source.
        return "MessageInfo{" +
                "mId=" + id +
                ", mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mShowType=" + showType +
                ", mNotifyType=" + notifyType +
                ", mResponseType=" + responseType +
                ", mResponseParams='" + responseParams + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: a long, four strings, a long, four ints, a string, two ints and a string; the
        // Parcel constructor must read the same sequence.
        dest.writeLong(id);
        dest.writeString(serverId);
        dest.writeString(iconUrl);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(time);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(showType);
        dest.writeInt(notifyType);
        dest.writeInt(responseType);
        dest.writeString(responseParams);
        dest.writeInt(hasHandle ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(userId);
    }

    /**
     * source is not in the parcel, so it is reset here rather than carried over from the sender.
     */
    MessageInfo(Parcel parcel) {
        source = MessageFrom.UNDEFINED;
        this.id = parcel.readLong();
        this.serverId = parcel.readString();
        this.iconUrl = parcel.readString();
        this.title = parcel.readString();
        this.content = parcel.readString();
        this.time = parcel.readLong();
        // Booleans come back true only for 1, matching the 1 or 0 written.
        this.read = parcel.readInt() == 1;
        this.showType = parcel.readInt();
        this.notifyType = parcel.readInt();
        this.responseType = parcel.readInt();
        this.responseParams = parcel.readString();
        this.hasHandle = parcel.readInt() == 1;
        this.selected = parcel.readInt() == 1;
        this.userId = parcel.readString();
    }
}
