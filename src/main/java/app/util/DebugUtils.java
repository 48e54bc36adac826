package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dorvotro.yanglao.AppApplication;

/**
 * 构建信息：是否调试版，包名
 */
public final class DebugUtils {

    private DebugUtils() {
    }

    /** 调试版：清单里 debuggable 为真 */
    public static boolean isDebug() {
        Context context = AppApplication.getInstance();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 闪屏页是否显示调试标识 */
    public static boolean isDebugMode() {
        return isDebug();
    }

    /** 构建类型的名字，闪屏页的调试标识显示它 */
    public static String getDebugLabel() {
        return isDebug() ? "debug" : "release";
    }

    public static String getApplicationId() {
        return AppApplication.getInstance().getPackageName();
    }
}
