package com.dorvotro.yanglao.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.services.BleConnectionService;
import com.dorvotro.yanglao.services.MyLocalService;
import com.dorvotro.yanglao.services.WebSocketService;
import com.dorvotro.yanglao.ui.activity.BrowserActivity;
import com.dorvotro.yanglao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import app.session.UserSession;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The page's calls on its android object that answer the page (maps, settings, user, sign-in, environment). */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {

    private static final String ROUTE = "{\"data\":\"[{\\\"latitude\\\":\\\"30.1\\\",\\\"longitude\\\":\\\"120.2\\\",\\\"desc\\\":\\\"家\\\",\\\"position\\\":%d}]\"}";

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private BrowserActivity activity;
    private JsBridge bridge;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = BrowserHarness.open();
        bridge = BrowserHarness.bridge(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void checkMapAnswersWhichMapAppsAreInstalled() {
        install("com.autonavi.minimap");
        install("com.tencent.map");
        bridge.checkMap("{}");
        assertEquals("javascript:checkMap('1,0,1,')", BrowserHarness.lastJs(activity));
    }

    @Test
    public void gotoMapOpensTheRouteOfTheChosenMap() {
        bridge.gotoMap(String.format(ROUTE, 1));
        BrowserHarness.idle();
        String route = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(route, route.startsWith("baidumap://map/direction?") && route.contains("destination=name:家|latlng:30.1,120.2"));

        // Tencent's route starts at the phone's own position, not known yet
        bridge.gotoMap(String.format(ROUTE, 2));
        BrowserHarness.idle();
        assertEquals("获取当前位置失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void gotoMapWithoutTheMapAppOffersTheMarket() {
        shadowOf(app).checkActivities(true);
        bridge.gotoMap(String.format(ROUTE, 0));
        BrowserHarness.idle();
        shadowOf(app).checkActivities(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void channelAndPhoneTypeAreSentToThePage() {
        bridge.getChannel("{}");
        assertEquals("javascript:getChannel('tianyu')", BrowserHarness.lastJs(activity));
        bridge.getPhoneTypeCall("{}");
        String js = BrowserHarness.lastJs(activity);
        assertTrue(js, js.startsWith("javascript:getPhoneTypeCall('{") && js.contains("\"MODEL\":\"" + Build.MODEL + "\""));
    }

    @Test
    public void pageSettingsAreKept() {
        PreferenceManager.Store store = PreferenceManager.getInstance().getStore();
        bridge.updateWebViewCacheType("{\"cacheType\":true}");
        assertEquals(1, store.getInt("cacheType", -1));
        bridge.updateWebViewCacheType("{\"cacheType\":false}");
        assertEquals(0, store.getInt("cacheType", -1));
        bridge.setTraceFrequency("{\"traceFrequency\":30}");
        assertEquals(30, store.getInt("traceFrequency", -1));
        bridge.setTraceFrequency("{\"traceFrequency\":\"often\"}");
        assertEquals(60, store.getInt("traceFrequency", -1));
        bridge.setReCordPow("{\"reType\":true}");
        assertTrue(AppConfig.recordPower);
    }

    @Test
    public void callPhoneOpensTheDialer() {
        bridge.callPhone("{\"data\":\"10086\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void getClintidSavesTheUserConnectsTheSocketAndAnswersThePushId() {
        shadowOf(app).clearStartedServices();
        bridge.getClintid("{\"fun\":\"onClient\",\"data\":{\"id\":\"u1\",\"token\":\"t1\",\"videoUrl\":\"ws://video.example/ws\"}}");
        assertEquals("u1", UserSession.getUserId());
        assertEquals("t1", UserSession.getToken());
        assertEquals("ws://video.example/ws", UserSession.getVideoUrl());
        Intent socket = shadowOf(app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), socket.getComponent().getClassName());
        assertEquals("javascript:onClient('" + AppConfig.registrationId + "')", BrowserHarness.lastJs(activity));
    }

    @Test
    public void logOutDropsTheSessionAndItsServices() {
        UserSession.saveUser("u1", "t1");
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) {
            // drop the stops made while opening the page
        }
        bridge.logOut("{}");
        BrowserHarness.idle();
        Intent socket = shadowOf(app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), socket.getComponent().getClassName());
        assertEquals(BleConnectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(BleConnectionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MyLocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", UserSession.getToken());
    }

    @Test
    public void checkRunEvnReportsAForeignPackagePathOnly() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        AppConfig.CHECK_ENV_URL = server.url("/env").toString();
        UserSession.saveUser("u1", "t1");

        // installed where the key says: nothing to report
        bridge.checkRunEvn("{\"data\":{\"key\":\"" + activity.getPackageResourcePath() + "\",\"userId\":\"u1\"}}");
        BrowserHarness.idle();
        assertEquals(0, server.getRequestCount());

        bridge.checkRunEvn("{\"data\":{\"key\":\"/com.dorvotro.yanglao-official\",\"userId\":\"u1\"}}");
        BrowserHarness.idle();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject report = new JSONObject(request.getBody().readUtf8());
        assertEquals("u1", report.getString("userId"));
        assertEquals(activity.getPackageResourcePath(), report.getString("appPackageInfo"));
        assertEquals("javascript:checkRunEvn('YES')", awaitJs("javascript:checkRunEvn"));
    }

    @Test
    public void weChatSignInSendsTheProfileToThePage() throws Exception {
        bridge.goWeChatLogin("{}");
        BrowserHarness.idle();
        assertEquals("您未安装微信，请使用其他方式进行登录", ShadowToast.getTextOfLatestToast());
        // installed (signed, as every package is): the request goes to the OpenSDK, no toast
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("3082")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShadowToast.reset();
        bridge.goWeChatLogin("{}");
        BrowserHarness.idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // WeChat answers the program's WXEntryActivity with the auth code
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        String js = BrowserHarness.lastJs(activity);
        assertTrue(js, js.startsWith("javascript:goWeChatLogin(\""));
        JSONObject profile = new JSONObject(new JSONObject("{\"p\":" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "}").getString("p"));
        assertFalse(profile.getString("openid").isEmpty());
        assertFalse(profile.getString("unionid").isEmpty());
    }

    /** The page's last JavaScript once the server's answer has come back to the main thread. */
    private String awaitJs(String prefix) throws InterruptedException {
        String js = null;
        for (int i = 0; i < 50; i++) {
            js = BrowserHarness.lastJs(activity);
            if (js != null && js.startsWith(prefix)) {
                break;
            }
            Thread.sleep(100);
        }
        return js;
    }
}
