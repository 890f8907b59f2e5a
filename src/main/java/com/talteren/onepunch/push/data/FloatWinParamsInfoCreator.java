/*
 * Rebuilds FloatWinParamsInfo objects for its CREATOR field: createFromParcel delegates to the
 * package-private Parcel constructor, and newArray returns a typed array of the requested size
 * whose slots start null.
 */
package com.talteren.onepunch.push.data;

import android.os.Parcel;
import android.os.Parcelable;

final class FloatWinParamsInfoCreator implements Parcelable.Creator {

    FloatWinParamsInfoCreator() {
    }

    public FloatWinParamsInfo createInfo(Parcel parcel) {
        return new FloatWinParamsInfo(parcel);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createInfoArray(size);
    }

    public FloatWinParamsInfo[] createInfoArray(int size) {
        return new FloatWinParamsInfo[size];
    }
}
