package com.dorvotro.yanglao.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BDebugTest {
    @Test
    public void dbg() {
        BrowserActivity activity = BrowserHarness.open();
        SmartRefreshLayout refresh = activity.findViewById(R.id.rl_browser_refresh);
        System.out.println("DBG h=" + refresh.getHeight() + " state=" + refresh.getState() + " hdr=" + refresh.getRefreshHeader());
        boolean r = refresh.autoRefresh(0);
        System.out.println("DBG auto=" + r + " state=" + refresh.getState());
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            System.out.println("DBG state=" + refresh.getState() + " spinner=" + refresh.getLayout().getChildAt(0).getTranslationY()+ " reload=" + shadowOf(BrowserHarness.webView(activity)).getReloadInvocations());
        }
        WebView view = BrowserHarness.webView(activity);
        Object[] got = {"init"};
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> { got[0] = uris; System.out.println("DBG cb " + uris); }, new android.webkit.WebChromeClient.FileChooserParams() { public int getMode() {return 0;} public String[] getAcceptTypes() {return null;} public boolean isCaptureEnabled() {return false;} public CharSequence getTitle() {return null;} public String getFilenameHint() {return null;} public Intent createIntent() {return null;} });
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("DBG next " + next);
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
        System.out.println("DBG got " + got[0]);
    }
}
