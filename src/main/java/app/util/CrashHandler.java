/*
 * Catches every otherwise uncaught exception in the process. The handler records the crash time in
 * private preferences and shows the crash screen in debug builds. It then forwards the exception
 * to the earlier handler unless that one is the platform's own. Finally it exits the app, stops
 * both services and kills its own process. install should run once, early; the constructor throws
 * if the current default handler is already a CrashHandler.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import androidx.annotation.NonNull;

import com.dorvotro.yanglao.AppApplication;
import com.dorvotro.yanglao.services.MyLocalService;
import com.dorvotro.yanglao.services.WebSocketService;
import com.dorvotro.yanglao.ui.activity.CrashActivity;

/**
 * 崩溃捕获
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String KEY_CRASH_TIME = "key_crash_time";
    public static final String CRASH_FILE_NAME = "crash_file";
    public final Application application;
    /**
     * Captured at construction, before install replaces the default with this instance.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Application application) {
        this.application = application;
        // 上一个异常捕捉器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This stops the handler from wrapping itself if install is called twice; there may be no
        // previous handler (a plain JVM host sets none).
        if (defaultHandler != null && CrashHandler.class.getName().equals(defaultHandler.getClass().getName())){
            throw new IllegalStateException("are you ok?");
        }
    }

    /**
     * 在程序启动时设定异常捕捉器
     */
    public static void install(Application application) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application));
    }

    /**
     * commit instead of apply writes synchronously, so the crash time reaches storage before the
     * process is killed below; the annotation silences the lint warning about that.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        SharedPreferences crashFile = application.getSharedPreferences(CRASH_FILE_NAME,
                Context.MODE_PRIVATE);
        // 当前时间
        long currentCrashTime = System.currentTimeMillis();
        // 获取上次出现异常的时间
        long lastCrashTime = crashFile.getLong(KEY_CRASH_TIME, 0);
        // 记录当前崩溃的时间
        crashFile.edit().putLong(KEY_CRASH_TIME, currentCrashTime).commit();
        if (DebugUtils.isDebug()) {
            // 跳转到奔溃页面界面
            CrashActivity.start(application, e);
        }
        // 上一个异常捕捉器（一般为 Android 系统默认的异常捕捉器）
        if (defaultHandler != null && !defaultHandler.getClass().getName().
                startsWith("com.android.internal.os")) {
            defaultHandler.uncaughtException(t, e);
        }
        AppApplication.getInstance().exit();
        MyLocalService.stop(application);
        WebSocketService.stop(application);
        // The app exit and both service stops run before the kill; System.exit(10) is reached only
        // if killProcess returns.
        Process.killProcess(Process.myPid());

        System.exit(10);
    }
}
