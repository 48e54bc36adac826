package com.dorvotro.yanglao.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.receiver.PushReceiver;
import com.dorvotro.yanglao.widget.BrowserView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static final String PUSH = "{\"waiterId\":\"w1\",\"orderNo\":\"o1\",\"messageType\":\"{\\\"code\\\":\\\"ORDER\\\",\\\"needPopUp\\\":true}\"}";

    @After
    public void clearPush() {
        AppConfig.pendingPushData = null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        BrowserHarness.idle();
    }

    // the page opens with the bridge; loading, then the page; its title becomes the screen's
    @Test
    public void opensWebPageWithBridgeLoadingThenComplete() {
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        assertEquals(AppConfig.WEB_URL, shadowOf(view).getLastLoadedUrl());
        assertNotNull(BrowserHarness.bridge(activity));
        assertTrue(activity.statusLayout.isShow());

        shadowOf(view).getWebChromeClient().onProgressChanged(view, 60);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "首页");
        assertEquals(60, activity.progressBar.getProgress());
        assertEquals("首页", activity.getTitle().toString());

        BrowserHarness.finishLoad(activity);
        assertFalse(activity.statusLayout.isShow());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.getTitleBar().getVisibility());
    }

    @Test
    public void loadErrorShowsRetryThatReloads() {
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net error", AppConfig.WEB_URL);
        BrowserHarness.idle();
        // the state view lies on top of the page
        TextView state = (TextView) activity.statusLayout.getChildAt(activity.statusLayout.getChildCount() - 1);
        assertEquals(activity.getString(R.string.status_layout_error), state.getText().toString());

        state.performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void storedCacheTypeOneClearsCacheAndLoginPageHidesTitleBar() {
        PreferenceManager.getInstance().getStore().putInt("cacheType", 1);
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        assertTrue(shadowOf(view).wasClearCacheCalled());

        shadowOf(view).getWebViewClient().onPageFinished(view, AppConfig.WEB_URL + "#/login");
        assertEquals(View.GONE, activity.getTitleBar().getVisibility());
    }

    // with no history the first back toasts, the second within 1.5 s closes
    @Test
    public void backTwiceWithoutHistoryCloses() {
        BrowserActivity activity = BrowserHarness.open();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryAndRightButtonReloadsFreshView() {
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        shadowOf(view).pushEntryToHistory(AppConfig.WEB_URL);
        shadowOf(view).pushEntryToHistory(AppConfig.WEB_URL + "#/order");
        activity.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        BrowserView old = activity.browserView;
        activity.findViewById(R.id.title_bar_right).performClick();
        assertNull(old.getParent());
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertNotSame(view, BrowserHarness.webView(activity));
        assertEquals(AppConfig.WEB_URL, shadowOf(BrowserHarness.webView(activity)).getLastLoadedUrl());
        assertNotNull(BrowserHarness.bridge(activity));
    }

    // leaving the screen lets go of its BLE receiver, its service binding and its scan timer
    @Test
    public void destroyedScreenLetsGoOfBleReceiverServiceAndTimer() {
        BrowserActivity activity = BrowserHarness.open();
        BrowserHarness.controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("BLE_CONNECTED")));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(activity.bleServiceConnection));
        BrowserHarness.idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    // pull to refresh reloads; the refresh ends when the page has loaded
    @Test
    public void pullToRefreshReloadsAndEndsOnLoad() {
        BrowserActivity activity = BrowserHarness.open();
        RefreshLayout refresh = (RefreshLayout) activity.findViewById(R.id.rl_browser_refresh);
        refresh.autoRefresh(0);
        BrowserHarness.idle();
        assertEquals(1, shadowOf(BrowserHarness.webView(activity)).getReloadInvocations());
        assertTrue(refresh.isRefreshing());

        BrowserHarness.finishLoad(activity);
        assertFalse(refresh.isRefreshing());
    }

    // battery optimisation on: asked to ignore it; "暂不" is stored and not asked again
    @Test
    public void batteryCheckAtOpenAndNotNowIsStored() {
        BrowserHarness.openAsSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.tv_dialog_cancel);
        assertEquals("check", PreferenceManager.getInstance().getStore().getString("checkAppTOGet", ""));

        BrowserHarness.openAsSplash();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void batteryConfirmAsksSystemThenOpensMakerSettings() {
        BrowserActivity activity = BrowserHarness.openAsSplash();
        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_confirm);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());

        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_confirm);
        // no known brand here: the general settings screen
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("check", PreferenceManager.getInstance().getStore().getString("checkAppTOGet", ""));
    }

    @Test
    public void notificationsOffOpensNotificationSettings() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        BrowserActivity activity = BrowserHarness.open();
        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_confirm);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    // a tel: link is asked about, and its confirm opens it with the system
    @Test
    public void nonWebLinkAskedThenOpenedBySystem() {
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://portal.example/a"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));

        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_confirm);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("tel:10086"), opened.getData());
    }

    @Test
    public void jsConfirmAndPromptAnswerThePage() {
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        boolean[] answer = new boolean[1];
        JsResult result = new JsResult(r -> answer[0] = r.getResult());
        assertTrue(shadowOf(view).getWebChromeClient().onJsConfirm(view, AppConfig.WEB_URL, "删除？", result));
        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_confirm);
        assertTrue(answer[0]);

        String[] typed = new String[1];
        JsPromptResult prompt = new JsPromptResult(r -> typed[0] = ((JsPromptResult) r).getStringResult());
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, AppConfig.WEB_URL, "姓名", "", prompt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_dialog_message)).setText("张三");
        click(dialog, R.id.tv_dialog_confirm);
        assertEquals("张三", typed[0]);
    }

    // a file input opens the camera screen; the photo goes back to the page, a cancel gives none
    @Test
    public void fileInputTakesPhotoForThePage() throws Exception {
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> got[0] = uris;
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, new Params(true));

        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = (File) camera.getSerializableExtra("file");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, got[0]);
    }

    @Test
    public void fileInputCancelAnswersNoFile() {
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        Uri[][] got = {new Uri[0]};
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> got[0] = uris, new Params(false));

        // backed out: the camera screen finishes with no result intent
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    // the keyboard helper attached in initView sizes the content to the visible window
    @Test
    public void keyboardHelperSizesContentOnLayout() {
        BrowserActivity activity = BrowserHarness.open();
        View content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(content.getLayoutParams().height > 0);
    }

    // an opened notification opens the page, which gets the push once it has loaded
    @Test
    public void openedPushIsDeliveredWhenPageHasLoaded() {
        Context app = RuntimeEnvironment.getApplication();
        new PushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, PUSH));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());

        PreferenceManager.getInstance().getStore().putString("checkAppTOGet", "check");
        BrowserActivity activity = BrowserHarness.open(intent);
        BrowserHarness.finishLoad(activity);
        assertEquals("javascript:handlePushNavigation('{\"waiterId\":\"w1\",\"orderNo\":\"o1\",\"messageTypeCode\":\"ORDER\",\"dialog\":true}')",
                BrowserHarness.lastJs(activity));
        assertNull(AppConfig.pendingPushData);
    }

    @Test
    public void pushOnNewIntentWhenReadyAndPageAsksForHeldData() {
        BrowserActivity activity = BrowserHarness.open();
        BrowserHarness.finishLoad(activity);
        BrowserHarness.bridge(activity).getPushNotificationData("{\"fun\":\"onPush\"}");
        assertEquals("javascript:onPush('')", BrowserHarness.lastJs(activity));

        activity.onNewIntent(new Intent(activity, BrowserActivity.class).putExtra(BrowserActivity.EXTRA_PUSH_DATA, PUSH));
        assertTrue(BrowserHarness.lastJs(activity).startsWith("javascript:handlePushNavigation("));

        AppConfig.pendingPushData = PUSH;
        BrowserHarness.bridge(activity).getPushNotificationData("{\"fun\":\"onPush\"}");
        assertEquals("javascript:onPush('" + PUSH + "')", BrowserHarness.lastJs(activity));
    }

    private static final class Params extends WebChromeClient.FileChooserParams {
        private final boolean capture;

        Params(boolean capture) {
            this.capture = capture;
        }

        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return capture;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
