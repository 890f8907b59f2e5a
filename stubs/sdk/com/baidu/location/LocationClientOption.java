// Stand-in for the Baidu location SDK's LocationClientOption: the options the app sets.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only Battery_Saving here; the Baidu enum also has high-accuracy and device-sensor modes.
     */
    public enum LocationMode {
        Battery_Saving
    }

    private boolean openGps;
    private String coorType;
    private int scanSpan;
    private LocationMode locationMode;
    private boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    @Override
    public String toString() {
        return "openGps=" + openGps + ", coorType=" + coorType + ", scanSpan=" + scanSpan + ", mode=" + locationMode
                + ", needAddress=" + needAddress;
    }
}
