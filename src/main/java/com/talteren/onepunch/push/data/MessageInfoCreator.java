/*
 * Supplies MessageInfo.CREATOR: createFromParcel builds through the package-private Parcel
 * constructor, and newArray returns a MessageInfo array of the requested size with null slots.
 */
package com.talteren.onepunch.push.data;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageInfoCreator implements Parcelable.Creator {

    MessageInfoCreator() {
    }

    public MessageInfo createInfo(Parcel parcel) {
        return new MessageInfo(parcel);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createInfoArray(size);
    }

    public MessageInfo[] createInfoArray(int size) {
        return new MessageInfo[size];
    }
}
