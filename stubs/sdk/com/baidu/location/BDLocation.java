// Stand-in for the Baidu location SDK's BDLocation: a fix set by a test or run, or a "no fix" answer.
package com.baidu.location;

public class BDLocation {

    /** Location types as the SDK reports them. */
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String addrStr;

    /** A network fix at the given place; city and address as the SDK gives them, e.g. "广州市". */
    public BDLocation(double latitude, double longitude, String city, String addrStr) {
        this(TypeNetWorkLocation, latitude, longitude, city, addrStr);
    }

    BDLocation(int locType, double latitude, double longitude, String city, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", city=" + city + ", addrStr=" + addrStr + "}";
    }
}
