package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dorvotro.yanglao.AppApplication;

import app.core.main.config.AppConfig;

public class BatteryHelper {


    //节电白名单
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations(Context activity) {
        // Returns false when the PowerManager is unavailable, so callers treat that case as not
        // whitelisted.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        return isIgnoring;
    }


    // 申请加白
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestIgnoreBatteryOptimizations(Context activity) {
        // Exceptions are only printed, so a device with no handler for this settings screen does
        // not crash the caller.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //魅族设置
    public static void openMeizuSecurity() {
        launchPackage("com.meizu.safe");
    }

    //OPPO设置
    public static void openOppoSecurity() {
        // Each fallback runs only if the previous launchPackage call throws, so the order decides
        // which security app opens.
        try {
            launchPackage("com.coloros.phonemanager");
        } catch (Exception e1) {
            try {
                launchPackage("com.oppo.safe");
            } catch (Exception e2) {
                try {
                    launchPackage("com.coloros.oppoguardelf");
                } catch (Exception e3) {
                    launchPackage("com.coloros.safecenter");
                }
            }
        }
    }


    //OPPO或VIVO手机电池优化设置
    public static void openOppoOrVivoSettings() {
        if (isOppo()) {
            openAppDetailsSettings();
        } else if (isVivo()) {
            openVivoSecurity();
        } else {
            openAppDetailsSettings();
        }
    }


    //一加设置
    public static void openOnePlusSecurity() {
        startComponent("com.oneplus.security", "com.oneplus.security.AddWhiteListActivity");
    }

    //三星
    public static void openSamsungSecurity() {
        try {
            launchPackage("com.samsung.android.sm_cn");
        } catch (Exception e) {
            launchPackage("com.samsung.android.sm");
        }
    }


    //华为设置
    public static void openHuaweiSettings() {
        try {
            launchPackage("com.huawei.systemmanager");
        } catch (Exception e1) {
            startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        }
    }


    //app设置
    public static void openAppDetailsSettings() {
        Uri packageURI = Uri.parse("package:" +   AppConfig.packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Starting from the current activity needs no new-task flag, but it depends on a
        // foreground activity being registered with AppApplication.
        AppApplication.getInstance().getCurrentActivity().startActivity(intent);
    }

    //乐视
    public static void openLetvSettings() {
        startComponent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
    }

    //锤子
    public static void openSmartisanSecurity() {
        launchPackage("com.smartisanos.security");
    }


    //vivo
    public static void openVivoSecurity() {
        launchPackage("com.iqoo.secure");
    }


    //小米
    public static void openXiaomiSecurity() {
        launchPackage("com.miui.securitycenter");
    }


    /**
     * Huawei, Xiaomi and OnePlus go to the app details page instead of a vendor security app.
     * Unknown brands open the general settings screen.
     */
    public static void openAutoStartSettings() {
        if (isHuawei()) {
            openAppDetailsSettings();
        } else if (isOppo()) {
            openOppoSecurity();
        } else if (isXiaomi()) {
            openAppDetailsSettings();
        } else if (isVivo()) {
            openVivoSecurity();
        } else if (isOnePlus()) {
            openAppDetailsSettings();
        } else if (isMeizu()) {
            openMeizuSecurity();
        } else if (isSamsung()) {
            openSamsungSecurity();
        } else if (isLetv()) {
            openLetvSettings();
        } else if (isSmartisan()) {
            openSmartisanSecurity();
        } else {
            Intent intent = new Intent("android.settings.SETTINGS");
            AppApplication.getInstance().getCurrentActivity().startActivity(intent);
        }
    }





    public static boolean isHuawei() {
        if (Build.BRAND == null) {
            return false;
        } else {
            // The brand is lowercased before an exact match, and Honor devices are grouped with
            // Huawei.
            return Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
        }
    }

    public static boolean isLetv() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("letv");
        }
    }

    public static boolean isMeizu() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("meizu");
        }
    }

    public static boolean isOppo() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("oppo");
        }
    }

    public static boolean isOnePlus() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("oneplus");
        }
    }

    public static boolean isSamsung() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("samsung");
        }
    }

    public static boolean isSmartisan() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("smartisan");
        }
    }

    public static boolean isVivo() {
        if (Build.BRAND == null) {
            return false;
        } else {
            return Build.BRAND.toLowerCase().equals("vivo");
        }
    }

    public static boolean isXiaomi() {
        if (Build.BRAND == null) {
            return false;
        } else {
            // Redmi devices are grouped with Xiaomi.
            return Build.BRAND.toLowerCase().equals("xiaomi") || Build.BRAND.toLowerCase().equals("redmi");
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher entry. The resulting
     * exception propagates to the caller, and the OPPO, Samsung and Huawei fallbacks depend on
     * that.
     */
    public static void launchPackage(@NonNull String packageName) {
        Intent launchIntent = AppApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        AppApplication.getInstance().startActivity(launchIntent);
    }

    public static void startComponent(@NonNull String packageName, @NonNull String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // The intent is started from the application context rather than an activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppApplication.getInstance().startActivity(intent);
    }





}
