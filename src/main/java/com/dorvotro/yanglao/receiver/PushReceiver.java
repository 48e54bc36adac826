package com.dorvotro.yanglao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvotro.yanglao.ui.activity.BrowserActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's end of the push service: an opened notification opens the web page with its data.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        String pushData = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(pushData)) {
            BrowserActivity.openPushPage(context, pushData);
        }
    }
}
