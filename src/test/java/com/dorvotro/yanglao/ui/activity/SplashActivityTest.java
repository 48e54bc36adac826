package com.dorvotro.yanglao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import app.util.DeviceInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String PAST = "2000-01-01 00:00:00";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    private ActivityController<SplashActivity> launch() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class));
    }

    /** A later start: the mock server answers the ad list, then the ad's file. */
    private SplashActivity laterStart(MockResponse... answers) {
        PreferenceManager.getInstance().getStore().putInt("yinsi_code", 2);
        for (MockResponse answer : answers) {
            server.enqueue(answer);
        }
        AppConfig.adListUrl = server.url("/adList").toString();
        SplashActivity splash = launch().setup().get();
        await(() -> splash.skipText.isShown() || splash.currentTask != null);
        return splash;
    }

    private static MockResponse ads(String... items) {
        return new MockResponse().setBody("{\"dataList\":[" + String.join(",", items) + "]}");
    }

    private static String ad(String url, int type, String start, String end, int isDefault) {
        return "{\"fileUrl\":\"" + url + "\",\"type\":" + type + ",\"takeEffectTime\":\"" + start
                + "\",\"failureTime\":\"" + end + "\",\"isDefault\":" + isDefault + "}";
    }

    private static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 6000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    private void assertCountdown(SplashActivity splash) {
        assertEquals("点击跳过3", splash.skipText.getText().toString());
        assertTrue(splash.skipText.isShown() && splash.findViewById(R.id.defu_bg).isShown());
        assertFalse(splash.debugLabel.isShown()); // release build
    }

    private static Dialog tap(Dialog dialog, String text) {
        StartApp.click(dialog.getWindow().getDecorView(), text);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartAsksConsent() throws IOException {
        SplashActivity refused = launch().setup().get();
        tap(tap(ShadowDialog.getLatestDialog(), "拒绝并退出"), "仍不同意");
        assertTrue(refused.isFinishing());

        // with DCIM/AudioRes unmakeable, nothing outside it is wiped
        File root = Environment.getExternalStorageDirectory(), kept = new File(root, "kept.txt");
        assertTrue((root.isDirectory() || root.mkdirs()) && kept.createNewFile());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AudioRes").createNewFile());
        ShadowDialog.reset(); // the refused screen is gone with its dialogs
        ActivityController<SplashActivity> started = launch().setup();
        SplashActivity splash = started.get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("欢迎使用" + app.getString(R.string.app_name), ((TextView) consent.findViewById(R.id.tv_dialog_title)).getText().toString());
        Spanned content = (Spanned) ((TextView) consent.findViewById(R.id.tv_dialog_message)).getText();
        for (ClickableSpan link : content.getSpans(0, content.length(), ClickableSpan.class)) {
            link.onClick(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View web = ((com.tencent.smtt.sdk.WebView) Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.wv_privacy_web)).getView();
        assertEquals("https://app.example/privacy/privacy.html", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        assertEquals("https://app.example/privacy/user.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        started.pause().stop().restart().start().resume().pause().stop().restart().start().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        tap(tap(consent, "拒绝并退出"), "再考虑一下");
        assertTrue(consent.isShowing() && !splash.isFinishing());
        tap(consent, "同意");
        assertEquals(2, PreferenceManager.getInstance().getStore().getInt("yinsi_code", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertCountdown(splash);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing) && kept.exists());
    }

    @Test
    public void appConfigChannelAndServices() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("ring", "ring", NotificationManager.IMPORTANCE_HIGH));
        File audioRes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AudioRes");
        assertTrue(new File(audioRes, "old").mkdirs());

        laterStart(new MockResponse().setResponseCode(500));
        NotificationChannel call = nm.getNotificationChannel("high_system");
        assertEquals(Uri.parse("android.resource://com.dorvotro.yanglao/raw/call"), call.getSound());
        assertTrue("high_system".equals(call.getGroup()) && call.shouldVibrate());
        assertNull(nm.getNotificationChannel("ring"));
        assertEquals("default", AppConfig.channel);
        assertTrue(DeviceInfo.getDeviceInfoJson().contains("\"appVersion\":\"1.7.0\""));
        assertFalse(audioRes.exists());
        assertEquals(WebSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MyLocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("{\"request\":{}}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void keptAdsFollowTheRules() {
        String future = "2999-01-01 00:00:00";
        // kept: the default, unexpired ones and those without expiry
        SplashActivity splash = laterStart(ads(ad("d", 1, PAST, PAST, 1), ad("late", 1, future, future, 0),
                ad("old", 1, PAST, PAST, 0), ad("open", 1, PAST, "", 0)));
        assertEquals(3, splash.taskList.size());
        // a started non-default ad wins over the default
        assertEquals("open", splash.currentTask.tag);
        assertEquals("d", laterStart(ads(ad("d", 1, PAST, PAST, 1), ad("late", 1, future, future, 0))).currentTask.tag);
    }

    @Test
    public void noUsableAdListRunsTheCountdown() {
        for (MockResponse answer : new MockResponse[]{ads(), new MockResponse().setBody("{}"),
                new MockResponse().setBody("not json"), new MockResponse().setResponseCode(500)}) {
            assertCountdown(laterStart(answer));
        }
    }

    @Test
    public void videoAdEndCloses_errorFallsBack() {
        String video = ad(server.url("/ad.mp4").toString(), 3, PAST, "", 1);
        SplashActivity splash = laterStart(ads(video));
        ShadowVideoView player = shadowOf((android.widget.VideoView) splash.splashVideo);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertTrue(splash.videoContainer.isShown() && splash.splashImage.isShown());
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(splash.isFinishing());

        splash = laterStart(ads(video));
        shadowOf((android.widget.VideoView) splash.splashVideo).getOnErrorListener().onError(null, 1, 0);
        assertFalse(splash.videoContainer.isShown());
        assertCountdown(splash);
    }

    @Test
    public void imageAdWithCountdownAndSkip_failedImage() {
        String image = ad(server.url("/ad.png").toString(), 1, PAST, "", 1);
        SplashActivity splash = laterStart(ads(image), new MockResponse().setBody(new Buffer().write(ByteString.decodeBase64(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="))));
        await(splash.skipText::isShown);
        assertTrue(splash.splashImage.isShown());
        assertFalse(splash.findViewById(R.id.defu_bg).isShown());
        splash.skipText.performClick();
        assertTrue(splash.isFinishing());

        SplashActivity failed = laterStart(ads(image.replace("ad.png", "gone.png")), new MockResponse().setResponseCode(404));
        await(failed.skipText::isShown);
        assertFalse(failed.splashImage.isShown());
        assertCountdown(failed);
    }

    @Test
    public void countdownEndOpensHome_debugLabelShows() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SplashActivity splash = laterStart(new MockResponse().setResponseCode(500));
        assertEquals("DEBUG", splash.debugLabel.getText().toString());
        assertTrue(splash.debugLabel.isShown());
        await(() -> "点击跳过2".contentEquals(splash.skipText.getText()));
        await(splash::isFinishing);
        assertEquals("dev-1", AppConfig.registrationId);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(AppConfig.WEB_URL, home.getStringExtra("url"));
    }

    @Test
    public void launcherTapAgainCloses_deepLinkIsSentOn() {
        ActivityController<SplashActivity> controller = launch();
        shadowOf(controller.get()).setIsTaskRoot(false);
        assertTrue(controller.create().get().isFinishing());

        controller = launch().setup();
        Uri link = Uri.parse("yanglao://page?id=7");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, link));
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.tencent.liteav.action.WED_DATA", sent.getAction());
        assertEquals(link, sent.getData());
        assertTrue(controller.get().isFinishing());

        controller = launch().setup();
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertTrue(controller.get().isFinishing());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}
