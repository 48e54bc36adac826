/*
 * Screen that hands NFC intents to an NfcHelper: the helper is set up in initData, each new intent
 * delivered to the running activity goes to readNfcId, and disableForeground is called on pause.
 * Pressing any key ends the screen with a cancelled result.
 */
package com.dorvotro.yanglao.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.dorvotro.yanglao.AppApplication;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;

import app.core.main.util.NfcHelper;

/**
 * NFC界面
 */
public class NFCActivity extends AppActivity {

    public final NfcHelper nfcHelper = new NfcHelper();

    @Override
    public int getLayoutId() {
        return R.layout.activity_nfc;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The helper is given this activity, so this runs once the activity exists.
        nfcHelper.init(this);
    }

    /**
     * Any key closes the page with an empty "res".
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 结束当前页面
        Intent intent = new Intent();
        intent.putExtra("type",  "NFC");
        intent.putExtra("res",  "");

        // The caller gets RESULT_CANCELED with type "NFC" and an empty "res".
        setResult(RESULT_CANCELED, intent);
        finish();
        // Returning true consumes every key, including back, so the default handling never runs.
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        nfcHelper.readNfcId(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        nfcHelper.disableForeground(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }
}
