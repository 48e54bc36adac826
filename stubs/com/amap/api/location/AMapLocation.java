// Stand-in for AMap's location SDK (com.amap.api.location): one fix, taken from the platform's
// android.location.Location, or an error code when no fix could be had.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String address = "";
    private String aoiName = "";

    /** A fix read from the platform. */
    public AMapLocation(Location fix) {
        super(fix);
    }

    /** A failed fix. */
    public AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    /** 1: satellite fix, 5: network fix. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    /** 1: good satellite signal, -1: not a satellite fix. */
    public int getGpsAccuracyStatus() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : -1;
    }

    /** 1: high (satellite), 2: good (network), 4: bad (mock). */
    public int getTrustedLevel() {
        if (isMock()) {
            return 4;
        }
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 2;
    }

    public String getLocationDetail() {
        return errorCode == 0 ? "provider:" + getProvider() : errorInfo;
    }
}
