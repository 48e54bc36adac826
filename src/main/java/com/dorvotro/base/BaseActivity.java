package com.dorvotro.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.dorvotro.yanglao.R;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;

/**
 * 界面基类：布局、初始化的模板，意图参数读取，带回调的跳转，标题栏点击
 */
public abstract class BaseActivity extends Activity implements LifecycleOwner {

    /** 带回调跳转所用的请求码从这里起 */
    private static int nextCallbackCode = 0x6000;

    public Context context;
    public Context mContext;
    public Activity mActivity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<OnActivityCallback> activityCallbacks = new SparseArray<>();
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        mActivity = this;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        handleLauncherIntent();
        if (isFinishing()) {
            return;
        }
        initActivity();
    }

    /** 处理启动意图；默认不做什么，启动页据此决定是否继续 */
    public void handleLauncherIntent() {
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    protected void initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initTitleBar();
        }
    }

    /** 布局 id；0 表示没有布局 */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** 布局里的标题栏：左右按钮点击交给 onLeftClick / onRightClick */
    private void initTitleBar() {
        View left = findViewById(R.id.title_bar_left);
        if (left != null) {
            left.setOnClickListener(this::onLeftClick);
        }
        View right = findViewById(R.id.title_bar_right);
        if (right != null) {
            right.setOnClickListener(this::onRightClick);
        }
    }

    public View getTitleBar() {
        return findViewById(R.id.title_bar);
    }

    /** 标题栏左边按钮：默认返回 */
    public void onLeftClick(View view) {
        onBackPressed();
    }

    /** 标题栏右边按钮 */
    public void onRightClick(View view) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = findViewById(R.id.title_bar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** 显示或隐藏标题栏 */
    public void showTitleBar(boolean show) {
        View titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** 显示或隐藏标题栏左边的返回按钮 */
    public void setLeftIconVisible(boolean visible) {
        View left = findViewById(R.id.title_bar_left);
        if (left != null) {
            left.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** 标题栏右边按钮的图标 */
    public void setRightIcon(Drawable drawable) {
        TextView right = findViewById(R.id.title_bar_right);
        if (right != null) {
            right.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /** 标题左边的图标 */
    public void setTitleIcon(Drawable drawable) {
        TextView titleView = findViewById(R.id.title_bar_title);
        if (titleView != null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void toast(int id) {
        ToastUtils.show(id);
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    /** 意图里的字符串参数 */
    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    public boolean getBoolean(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    public Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }

    /** 跳转并在返回时回调 */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode = nextCallbackCode++;
        if (nextCallbackCode >= 0x7000) {
            nextCallbackCode = 0x6000;
        }
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = activityCallbacks.get(requestCode);
        if (callback != null) {
            activityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        if (XXPermissions.dispatchSettingsResult(this, requestCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!XXPermissions.dispatchResult(this, requestCode)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** 跳转返回的回调 */
    public interface OnActivityCallback {

        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
