package com.dorvotro.yanglao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dorvotro.yanglao.services.BleConnectionService;
import com.dorvotro.yanglao.ui.activity.BrowserActivity;
import com.dorvotro.yanglao.webjs.JsBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;

/** Shared test helper: BrowserActivity opened as the splash opens it, and the page's side of it. */
public final class BrowserHarness {

    /** The last screen opened, to take it through the rest of its life. */
    public static ActivityController<BrowserActivity> controller;

    private BrowserHarness() {
    }

    /** As the splash opens it, the start-up checks already answered ("暂不"): no dialog open. */
    public static BrowserActivity open() {
        PreferenceManager.getInstance().getStore().putString("checkAppTOGet", "check");
        return openAsSplash();
    }

    /** With the intent the splash builds ({@code openUrl(context, AppConfig.WEB_URL)}). */
    public static BrowserActivity openAsSplash() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity.openUrl(app, AppConfig.WEB_URL);
        return open(shadowOf(app).getNextStartedActivity());
    }

    /** With the given intent, in the state the splash leaves (its "high_system" channel). */
    public static BrowserActivity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm.getNotificationChannel("high_system") == null) {
            nm.createNotificationChannel(new NotificationChannel("high_system", "服务提醒", NotificationManager.IMPORTANCE_HIGH));
        }
        // the system binds the BLE service as on a phone
        Intent bleIntent = new Intent(app, BleConnectionService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleConnectionService.class),
                Robolectric.buildService(BleConnectionService.class, bleIntent).create().get().onBind(bleIntent));
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** The platform WebView that the X5 BrowserView wraps. */
    public static WebView webView(BrowserActivity activity) {
        return (WebView) activity.browserView.getView();
    }

    /** The object the page reaches as {@code window.android}. */
    public static JsBridge bridge(BrowserActivity activity) {
        return (JsBridge) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    /** The page has finished loading (told through the WebView's client). */
    public static void finishLoad(BrowserActivity activity) {
        WebView view = webView(activity);
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        idle();
    }

    /** The last JavaScript sent to the page, after the main thread's posted work. */
    public static String lastJs(BrowserActivity activity) {
        idle();
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /** Runs the main thread's work up to 2 s ahead. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
