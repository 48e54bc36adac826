// Stand-in for AMap's location SDK (com.amap.api.location): the options a location request is made with.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationPurpose {
        SignIn, Transport, Sport
    }

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationPurpose locationPurpose;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean mockEnable = true;
    private boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        this.onceLocationLatest = latest;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        this.mockEnable = enable;
        return this;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }
}
