package com.app.main.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 微信相关工具
 */
public final class WeChatUtils {

    /** 微信的包名 */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WeChatUtils() {
    }

    /** 手机上是否安装了微信 */
    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
