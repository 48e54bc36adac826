package com.dorvotro.yanglao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dorvotro.yanglao.BrowserHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.main.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void opensWebPageWithBridgeLoadingThenComplete() {
        BrowserActivity activity = BrowserHarness.open();
        WebView view = BrowserHarness.webView(activity);
        assertEquals(AppConfig.WEB_URL, shadowOf(view).getLastLoadedUrl());
        assertNotNull(BrowserHarness.bridge(activity));
        assertTrue(activity.statusLayout.isShow());

        BrowserHarness.finishLoad(activity);
        assertFalse(activity.statusLayout.isShow());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
