/*
 * Parcelable creator for ImageInfo that rebuilds instances through its package-private Parcel
 * constructor and allocates typed arrays.
 */
package com.talteren.imagechoose;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageInfoCreator implements Parcelable.Creator<ImageInfo> {

    public ImageInfo createFromParcel(Parcel source) {
        return new ImageInfo(source);
    }

    public ImageInfo[] newArray(int size) {
        return new ImageInfo[size];
    }

}
