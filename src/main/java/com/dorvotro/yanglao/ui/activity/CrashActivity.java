package com.dorvotro.yanglao.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃捕捉界面：显示错误及其堆栈
 */
public final class CrashActivity extends AppActivity {

    private static final String INTENT_KEY_IN_THROWABLE = "throwable";

    public static void start(Application application, Throwable throwable) {
        Intent intent = new Intent(application, CrashActivity.class);
        intent.putExtra(INTENT_KEY_IN_THROWABLE, throwable);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.crash_activity;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        Throwable throwable = (Throwable) getIntent().getSerializableExtra(INTENT_KEY_IN_THROWABLE);
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        TextView titleView = findViewById(R.id.tv_crash_title);
        TextView messageView = findViewById(R.id.tv_crash_message);
        titleView.setText(throwable.toString());
        messageView.setText(stringWriter.toString());
    }
}
