/*
 * Parcelable creator for AddressBean: rebuilds each address through its package-private Parcel
 * constructor and allocates typed arrays on request.
 */
package com.talteren.onepunch.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AddressBeanCreator implements Parcelable.Creator<AddressBean> {
    @Override
    public AddressBean createFromParcel(Parcel parcel) {
        return new AddressBean(parcel);
    }

    @Override
    public AddressBean[] newArray(int size) {
        return new AddressBean[size];
    }
}
