package com.dorvotro.yanglao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import base.common.constant.Constants;

@RunWith(RobolectricTestRunner.class)
public class ThirdWebActivityTest {

    private static final String URL = "https://third.example/pay";

    private static ThirdWebActivity openFromPage() {
        BrowserActivity browser = BrowserHarness.open();
        BrowserHarness.bridge(browser).openThirdUrl("{\"data\":\"" + URL + "\"}");
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(Constants.THIRD_WEB_REQUEST_CODE, started.requestCode);
        ThirdWebActivity activity = Robolectric.buildActivity(ThirdWebActivity.class, started.intent).setup().get();
        BrowserHarness.idle();
        return activity;
    }

    private static WebView webView(ThirdWebActivity activity) {
        return (WebView) activity.browserView.getView();
    }

    // the page opens a third-party url; reaching the portal closes it with RESULT_OK
    @Test
    public void opensUrlAndPortalAddressClosesWithOk() {
        ThirdWebActivity activity = openFromPage();
        WebView view = webView(activity);
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());

        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://third.example/next"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://portal.example/#/order?paid=1"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackRightButtonReloadsUrlAndPullRefreshes() {
        ThirdWebActivity activity = openFromPage();
        WebView view = webView(activity);
        view.loadUrl("https://third.example/next");
        shadowOf(view).pushEntryToHistory(URL);
        shadowOf(view).pushEntryToHistory("https://third.example/next");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        activity.findViewById(R.id.title_bar_right).performClick();
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());

        RefreshLayout refresh = (RefreshLayout) activity.findViewById(R.id.rl_browser_refresh);
        refresh.autoRefresh(0);
        BrowserHarness.idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        shadowOf(view).getWebViewClient().onPageFinished(view, URL);
        BrowserHarness.idle();
        assertFalse(refresh.isRefreshing());
    }
}
