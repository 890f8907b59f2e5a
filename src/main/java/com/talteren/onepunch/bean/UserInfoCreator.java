/*
 * Rebuilds UserInfo objects from a Parcel and makes arrays of them for the Parcelable machinery;
 * the read order is set by the UserInfo Parcel constructor.
 */
package com.talteren.onepunch.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for UserInfo; it uses the package-private Parcel constructor.
 */
final class UserInfoCreator implements Parcelable.Creator<UserInfo> {
    @Override
    public UserInfo createFromParcel(Parcel parcel) {
        return new UserInfo(parcel);
    }

    @Override
    public UserInfo[] newArray(int size) {
        return new UserInfo[size];
    }
}
