/*
 * Shows one web page inside the app and hands control back to the caller once the page navigates
 * to a portal address. start() puts the address in the intent as "url" and launches the screen for
 * a result. initView() builds the browser and wires pull-to-refresh, and initData() attaches the
 * page and chrome clients and loads the address. PageClient drives the progress bar and the status
 * layout's loading, complete and error states. When navigation hits one of the listed portal
 * prefixes, the activity sets RESULT_OK and finishes instead of loading that page.
 */
package com.dorvotro.yanglao.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;
import com.dorvotro.yanglao.widget.BrowserView;
import com.dorvotro.yanglao.widget.StatusLayout;

import app.core.main.action.StatusAction;
import base.common.constant.Constants;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class ThirdWebActivity extends AppActivity implements StatusAction, OnRefreshListener {
    String logTag = "myTag";

    /**
     * Created in code rather than inflated from the layout, so initView() must run before any
     * method that touches it.
     */
    BrowserView browserView;
    private StatusLayout statusLayout;
    private ProgressBar progressBar;

    /**
     * Shared by pull-to-refresh and by the retry action of the error view, so both reload the
     * current page rather than the starting address.
     */
    private void reloadBrowser(){
        browserView.reload();
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        progressBar = findViewById(R.id.pb_browser_progress);
        // The browser is added as a child of the status layout, so the loading and error states
        // shown through getStatusLayout() can overlay the web content.
        browserView = new BrowserView(this);
        statusLayout.addView(browserView);
        browserView.setLifecycleOwner(this);
        ((RefreshLayout) findViewById(R.id.rl_browser_refresh)).setOnRefreshListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through page history first and only falls through to the default
        // behaviour, which closes the screen, once no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && browserView.canGoBack()) {
            browserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's left button follows the same rule as the back key: go back a page if
        // possible, otherwise finish.
        if (browserView.canGoBack()) {
            // 后退网页
            browserView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightClick(View v) {
        // Unlike refresh, this reloads the starting address stored under "url", discarding any
        // navigation since.
        browserView.loadUrl(getString("url"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        // The loading state stays up until onPageFinished calls showComplete(), or until
        // onReceivedError replaces it with the error view.
        showLoading();
        browserView.setBrowserViewClient(new PageClient());
        browserView.setBrowserChromeClient(new ChromeClient(browserView));
        browserView.loadUrl(getString("url"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    public static void start(Activity activity, String url) {
        // An empty or null address is ignored and nothing is launched.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(activity, ThirdWebActivity.class);
        intent.putExtra("url", url);
        // Launched for a result; the caller receives RESULT_OK only when shouldOverrideUrlLoading
        // catches a portal address.
        activity.startActivityForResult(intent, Constants.THIRD_WEB_REQUEST_CODE);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        reloadBrowser();
    }

    /**
     * 网页视图客户端
     */
    private class PageClient extends BrowserView.PageClientBase {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // 显示进度条
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Every finished page, including one reached after an error, hides the progress bar
            // and clears the status overlay.
            progressBar.setVisibility(View.GONE);
            showComplete();
            setLoadComplete(true);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The error view is shown through post(), on the view's message queue rather than
            // inside the callback; tapping it reloads the current page.
            post(() -> showError(v ->
                    reloadBrowser()
            ));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The development, test and production portal hosts are matched by prefix under both
            // http and https, so any path on those hosts ends the screen.
            if (url.startsWith("https://dev-portal.example") || url.startsWith("https://portal.example") || url.startsWith("http://dev-portal.example") ||
                    url.startsWith("http://portal.example") || url.startsWith("http://test-portal.example")|| url.startsWith("https://test-portal.example")) {
                // Returning true stops the browser from loading the portal page itself; the caller
                // sees RESULT_OK instead.
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    private class ChromeClient extends BrowserView.ChromeClientBase {

        private ChromeClient(@NonNull BrowserView webView) {
            super(webView);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // The value runs from 0 to 100 and only updates the bar; onPageStarted and
            // onPageFinished decide whether the bar is visible.
            progressBar.setProgress(newProgress);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            return super.onJsConfirm(webView, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap icon) {
            // A null icon or title is skipped so the title bar keeps its previous icon and text.
            if (icon != null)
                setTitleIcon(new BitmapDrawable(getResources(), icon));
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (title != null)
                setTitle(title);
        }
    }
}
