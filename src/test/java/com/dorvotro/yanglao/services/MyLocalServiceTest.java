package com.dorvotro.yanglao.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.ui.activity.BrowserActivity;
import com.dorvotro.yanglao.webjs.JsBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import app.session.UserSession;
import app.util.DeviceInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The page's location and work-order calls, and the service that reports open work orders. */
@RunWith(RobolectricTestRunner.class)
public class MyLocalServiceTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private BrowserActivity activity;
    private JsBridge bridge;
    private PreferenceManager.Store store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity = BrowserHarness.open();
        bridge = BrowserHarness.bridge(activity);
        store = PreferenceManager.getInstance().getStore();
        UserSession.saveUser("u1", "t1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The phone's satellite fix, as the platform's LocationManager gives it. */
    private void setFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void getLocationSendsTheFixToThePage() throws Exception {
        setFix(30.25, 120.16);
        bridge.getLocation("1");
        String js = BrowserHarness.lastJs(activity);
        assertTrue(js, js.startsWith("javascript:getLocation('"));
        JSONObject fix = new JSONObject(js.substring("javascript:getLocation('".length(), js.length() - 2));
        assertEquals(30.25, fix.getDouble("latitude"), 1e-9);
        assertEquals(120.16, fix.getDouble("longitude"), 1e-9);
        assertEquals("false", fix.getString("mock"));
        assertTrue(fix.getString("locationTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // kept for the Tencent map route
        assertEquals(30.25, activity.latitude, 1e-9);
    }

    @Test
    public void getLocationWithoutAFixToastsTheErrorCode() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        bridge.getLocation("1");
        BrowserHarness.idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("定位失败，请重试！错误码："));
    }

    @Test
    public void waitLocCallStoresTheUsersOrdersAndTheServiceReportsThem() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        AppConfig.TRACE_URL = server.url("/trace").toString();
        store.putInt("traceFrequency", 30);

        shadowOf(app).clearStartedServices();
        bridge.waitLocCall("{\"fun\":\"f\",\"data\":\"[{\\\"workNo\\\":\\\"W1\\\",\\\"time\\\":\\\"2026-12-18 08:00:00\\\"},"
                + "{\\\"workNo\\\":\\\"W2\\\",\\\"time\\\":\\\"2026-12-18 09:00:00\\\",\\\"waiterId\\\":\\\"u2\\\"}]\"}");
        assertEquals(Collections.singleton("W1"), store.getStringSet("waitnoSet" + "u1", null));
        assertEquals(DeviceInfo.parseDateToMillis("2026-12-18 08:00:00", "yyyy-MM-dd HH:mm:ss"), store.getLong("W1", 0));
        assertEquals(MyLocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        setFix(30.25, 120.16);
        ServiceController<MyLocalService> service = Robolectric.buildService(MyLocalService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject report = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("u1", report.getString("userId"));
        assertEquals("W1", report.getJSONArray("workNos").getJSONObject(0).getString("workNo"));
        assertEquals(30.25, report.getDouble("latitude"), 1e-9);

        // the next report comes traceFrequency seconds later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("\"W1\""));
        service.destroy();
    }

    @Test
    public void waitOutCallRemovesTheOrderAndTheServiceStopsWhenNoneIsLeft() {
        store.putStringSet("waitnoSet" + "u1", Collections.singleton("W1"));
        store.putLong("W1", 1L);
        ServiceController<MyLocalService> service = Robolectric.buildService(MyLocalService.class).create().startCommand(0, 1);

        bridge.waitOutCall("{\"fun\":\"f\",\"data\":\"[{\\\"workNo\\\":\\\"W1\\\"}]\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.getStringSet("waitnoSet" + "u1", null).isEmpty());
        assertEquals(-1L, store.getLong("W1", -1L));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
