// Stand-in for AMap's location SDK (com.amap.api.location): AMap's servers and GPS are not here, so the
// client reads the fix from the platform's LocationManager (last known fix, else one fresh update) and
// answers the listener; no permission or no fix: an AMapLocation with an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    /** Error codes: no location permission, no fix to be had, and no privacy consent. */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final int ERROR_NO_PRIVACY_CONSENT = 555570;
    /** How long a fresh fix is waited for. */
    private static final long FIX_TIMEOUT_MS = 30_000;

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener pending;
    private Runnable timeout;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        if (!privacyShown || !privacyAgreed) {
            answer(new AMapLocation(ERROR_NO_PRIVACY_CONSENT, "privacy policy not shown or not agreed"));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.GPS_PROVIDER;
        try {
            Location fix = null;
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(p);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
            if (fix != null) {
                answer(fix);
                return;
            }
            if (!manager.isProviderEnabled(provider)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            if (!manager.isProviderEnabled(provider)) {
                answer(new AMapLocation(ERROR_NO_FIX, "no location provider is enabled"));
                return;
            }
            pending = location -> {
                stopLocation();
                answer(location);
            };
            manager.requestSingleUpdate(provider, pending, Looper.getMainLooper());
            timeout = () -> {
                stopLocation();
                answer(new AMapLocation(ERROR_NO_FIX, "no location fix"));
            };
            handler.postDelayed(timeout, FIX_TIMEOUT_MS);
        } catch (SecurityException e) {
            answer(new AMapLocation(ERROR_NO_PERMISSION, "no location permission"));
        }
    }

    public void stopLocation() {
        if (pending != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(pending);
            pending = null;
        }
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void answer(Location fix) {
        AMapLocation location;
        if (fix instanceof AMapLocation) {
            location = (AMapLocation) fix;
        } else if (!option.isMockEnable() && fix.isMock()) {
            location = new AMapLocation(ERROR_NO_FIX, "mock location refused");
        } else {
            location = new AMapLocation(fix);
            describe(location);
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /** Address and area name from the platform's geocoder, where it has one. */
    private void describe(AMapLocation location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                location.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
                location.setAoiName(address.getFeatureName() != null ? address.getFeatureName() : "");
            }
        } catch (Exception e) {
            // no address for this fix
        }
    }
}
