package com.dorvotro.yanglao;

import android.app.Activity;
import android.content.Context;

import com.dorvotro.base.app.BaseAppApplication;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import app.util.CrashHandler;
import app.util.DebugTagTree;
import app.util.DebugUtils;
import cn.jpush.android.api.JPushInterface;
import timber.log.Timber;

/**
 * 应用入口
 */
public final class AppApplication extends BaseAppApplication {

    private static AppApplication instance;
    private static IWXAPI wxApi;

    /** 打开着的界面，退出应用时逐个关闭 */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        wxApi = null;
        // 崩溃捕获
        CrashHandler.install(this);
        PreferenceManager.init(this);
        // 吐司
        ToastUtils.init(this);
        // 调试版打印日志
        if (DebugUtils.isDebug()) {
            Timber.plant(new DebugTagTree());
        }
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** 用户同意隐私政策后才初始化的 SDK */
    public void initAfterConsent() {
        JPushInterface.setDebugMode(DebugUtils.isDebug());
        JPushInterface.init(this);
    }

    /** 微信开放平台接口 */
    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getAppContext(), AppConfig.WX_APP_ID, true);
            wxApi.registerApp(AppConfig.WX_APP_ID);
        }
        return wxApi;
    }

    /** 关闭所有界面 */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        activities.remove(activity);
    }
}
