// Stand-in for AMap's location SDK (com.amap.api.location): the options a location request is made with.
package com.amap.api.location;

/** Only the mock setting changes what the stand-in client does; it always answers once, GPS first. */
public class AMapLocationClientOption {

    public enum AMapLocationPurpose {
        SignIn
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean mockEnable = true;

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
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
        return this;
    }
}
