package com.dorvotro.yanglao.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * 用户协议 / 隐私政策页面
 */
public final class PrivacyActivity extends AppActivity {

    private static final String INTENT_KEY_IN_URL = "url";

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        context.startActivity(intent);
    }

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.privacy_activity;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.wv_privacy_web);
    }

    @Override
    public void initData() {
        webView.loadUrl(getIntent().getStringExtra(INTENT_KEY_IN_URL));
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
