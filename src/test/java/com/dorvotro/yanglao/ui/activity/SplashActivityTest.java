package com.dorvotro.yanglao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.StartApp;
import com.dorvotro.yanglao.services.MyLocalService;
import com.dorvotro.yanglao.services.WebSocketService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** A later start (consent stored): the mock server answers the ad list, then the ad's file. */
    private SplashActivity laterStart(MockResponse... answers) {
        PreferenceManager.getInstance().getStore().putInt("yinsi_code", 2);
        for (MockResponse answer : answers) {
            server.enqueue(answer);
        }
        AppConfig.adListUrl = server.url("/adList").toString();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        await(() -> splash.skipText.getVisibility() == View.VISIBLE || splash.currentTask != null);
        return splash;
    }

    private static MockResponse ads(String... items) {
        return new MockResponse().setBody("{\"dataList\":[" + String.join(",", items) + "]}");
    }

    private static String ad(String url, int type, String start, String end, int isDefault) {
        return "{\"fileUrl\":\"" + url + "\",\"type\":" + type + ",\"takeEffectTime\":\"" + start
                + "\",\"failureTime\":\"" + end + "\",\"isDefault\":" + isDefault + "}";
    }

    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 6000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static TextView textOf(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void firstStartAsksConsentThenAgreeingStartsTheCountdown() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("欢迎使用" + app.getString(R.string.app_name), textOf(consent, R.id.tv_content_title).getText().toString());
        // the two links open the agreement and the policy
        Spanned content = (Spanned) textOf(consent, R.id.tv_content_content).getText();
        for (ClickableSpan link : content.getSpans(0, content.length(), ClickableSpan.class)) {
            link.onClick(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        java.util.Set<String> opened = new java.util.HashSet<>();
        for (Intent page; (page = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            opened.add(page.getStringExtra("url"));
        }
        assertEquals(java.util.Set.of("https://app.example/privacy/user.html", "https://app.example/privacy/privacy.html"), opened);

        assertTrue(StartApp.click(consent.getWindow().getDecorView(), "同意"));
        assertEquals(2, PreferenceManager.getInstance().getStore().getInt("yinsi_code", 0));
        assertFalse(splash.skipText.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("点击跳过3", splash.skipText.getText().toString());
        assertTrue(splash.skipText.isShown());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusingAsksAgainAndStillRefusingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        StartApp.click(consent.getWindow().getDecorView(), "拒绝并退出");
        Dialog again = ShadowDialog.getLatestDialog();
        StartApp.click(again.getWindow().getDecorView(), "再考虑一下");
        assertTrue(consent.isShowing());
        assertFalse(splash.isFinishing());
        StartApp.click(consent.getWindow().getDecorView(), "拒绝并退出");
        StartApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仍不同意");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appConfigMakesTheCallChannelAndStartsTheServices() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("ring", "ring", NotificationManager.IMPORTANCE_HIGH));
        File audioRes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AudioRes");
        assertTrue(new File(audioRes, "old").mkdirs());
        AppConfig.channel = "";

        laterStart(new MockResponse().setResponseCode(500));
        NotificationChannel call = nm.getNotificationChannel("high_system");
        assertEquals(Uri.parse("android.resource://com.dorvotro.yanglao/raw/call"), call.getSound());
        assertEquals("high_system", call.getGroup());
        assertTrue(call.shouldVibrate());
        assertNull(nm.getNotificationChannel("ring"));
        assertEquals("default", AppConfig.channel);
        assertEquals(app.getPackageName(), AppConfig.packageName);
        assertFalse(audioRes.exists());
        assertEquals("1.3.1", PreferenceManager.getInstance().getStore().getString("AudioRes", ""));
        String services = "";
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services += started.getComponent().getClassName() + " ";
        }
        assertTrue(services, services.contains(WebSocketService.class.getName()) && services.contains(MyLocalService.class.getName()));
        // the ad list was asked with an empty request
        assertEquals("{\"request\":{}}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void keptAdsFollowTheRules() {
        String past = "2000-01-01 00:00:00";
        String future = "2999-01-01 00:00:00";
        // kept: the default one (expired), an unexpired one, one without expiry; dropped: an expired one
        SplashActivity splash = laterStart(ads(ad("d", 1, past, past, 1), ad("late", 1, future, future, 0),
                ad("old", 1, past, past, 0), ad("open", 1, past, "", 0)));
        assertEquals(3, splash.taskList.size());
        // a started non-default ad wins over the default; one not started yet does not
        assertEquals("open", splash.currentTask.tag);

        splash = laterStart(ads(ad("d", 1, past, past, 1), ad("late", 1, future, future, 0)));
        assertEquals("d", splash.currentTask.tag);
    }

    @Test
    public void noUsableAdListRunsTheCountdownOnTheDefaultBackground() {
        for (MockResponse answer : new MockResponse[]{ads(), new MockResponse().setBody("{}"),
                new MockResponse().setBody("not json"), new MockResponse().setResponseCode(500)}) {
            SplashActivity splash = laterStart(answer);
            assertNull(splash.currentTask);
            assertEquals("点击跳过3", splash.skipText.getText().toString());
            assertTrue(splash.findViewById(R.id.defu_bg).isShown());
        }
    }

    @Test
    public void videoAdPlaysAndItsEndClosesTheSplash_errorFallsBackToTheCountdown() {
        String video = ad(server.url("/ad.mp4").toString(), 3, "2000-01-01 00:00:00", "", 1);
        SplashActivity splash = laterStart(ads(video));
        ShadowVideoView player = shadowOf((android.widget.VideoView) splash.splashVideo);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertTrue(splash.videoContainer.isShown() && splash.splashImage.isShown());
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(splash.isFinishing());
        assertEquals(BrowserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        splash = laterStart(ads(video));
        shadowOf((android.widget.VideoView) splash.splashVideo).getOnErrorListener().onError(null, 1, 0);
        assertFalse(splash.videoContainer.isShown());
        assertTrue(splash.findViewById(R.id.defu_bg).isShown());
        assertEquals("点击跳过3", splash.skipText.getText().toString());
    }

    @Test
    public void imageAdShowsWithTheCountdown_aFailedImageLeavesTheCountdownAlone() {
        String image = ad(server.url("/ad.png").toString(), 1, "2000-01-01 00:00:00", "", 1);
        SplashActivity splash = laterStart(ads(image), new MockResponse().setBody(new okio.Buffer().write(okio.ByteString.decodeBase64(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))));
        await(splash.skipText::isShown);
        assertTrue(splash.splashImage.isShown());
        assertFalse(splash.findViewById(R.id.defu_bg).isShown());

        SplashActivity failed = laterStart(ads(image.replace("ad.png", "gone.png")), new MockResponse().setResponseCode(404));
        await(failed.skipText::isShown);
        assertFalse(failed.splashImage.isShown());
        assertTrue(failed.findViewById(R.id.defu_bg).isShown());
        assertEquals("点击跳过3", failed.skipText.getText().toString());
    }

    @Test
    public void countdownTicksAndItsEndOpensTheHomePage() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        SplashActivity splash = laterStart(new MockResponse().setResponseCode(500));
        await(() -> "点击跳过2".contentEquals(splash.skipText.getText()));
        await(splash::isFinishing);
        assertEquals("dev-1", AppConfig.registrationId);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(AppConfig.WEB_URL, home.getStringExtra("url"));
    }

    @Test
    public void tappingSkipEndsTheSplash() {
        SplashActivity splash = laterStart(new MockResponse().setResponseCode(500));
        splash.skipText.performClick();
        assertTrue(splash.isFinishing());
        assertNull(splash.startTimer);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launcherTappedWhileRunningClosesTheNewSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher());
        shadowOf(controller.get()).setIsTaskRoot(false);
        assertTrue(controller.create().get().isFinishing());
    }

    @Test
    public void newIntentWithASchemeIsSentOnAsWebData_anotherClosesTheSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        Uri link = Uri.parse("yanglao://page?id=7");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, link));
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.tencent.liteav.action.WED_DATA", sent.getAction());
        assertEquals(link, sent.getData());
        assertTrue(controller.get().isFinishing());

        controller = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertTrue(controller.get().isFinishing());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void debugLabelShowsInDebugBuildsOnly() {
        SplashActivity release = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertFalse(release.debugLabel.isShown());
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SplashActivity debug = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertEquals("DEBUG", debug.debugLabel.getText().toString());
        assertTrue(debug.debugLabel.isShown());
    }
}
