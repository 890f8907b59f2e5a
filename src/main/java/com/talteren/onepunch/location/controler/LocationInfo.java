/*
 * Mutable holder for one processed location: the raw result, a trimmed address, the full address
 * text, the city name and coordinates. LocationTask fills it and the controller gives this one
 * instance to every callback, so fields from an earlier fix stay until they are overwritten.
 */
package com.talteren.onepunch.location.controler;

import com.baidu.location.BDLocation;
import com.talteren.onepunch.location.LatLng;

public class LocationInfo {
    private BDLocation bdLocation;
    private String address;
    private LatLng latLng;
    private String city;
    private String rawAddress;

    private static final double DEFAULT_LAT = 23.138901;

    private static final double DEFAULT_LNG = 113.33371;

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getCity() {
        return city;
    }

    public String getRawAddress() {
        return rawAddress;
    }

    public void setBdLocation(BDLocation bDLocation) {
        this.bdLocation = bDLocation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRawAddress(String rawAddress) {
        this.rawAddress = rawAddress;
    }

    /**
     * Fallback point built from fixed constants; each call returns a new LatLng.
     */
    public static LatLng getDefaultLatLng() {
        return new LatLng(DEFAULT_LAT, DEFAULT_LNG);

    }
}
