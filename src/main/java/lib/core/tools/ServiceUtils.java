package lib.core.tools;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import com.dorvotro.yanglao.AppApplication;

import java.util.List;

/**
 * 服务工具
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** 本应用的这个服务是否在运行 */
    public static boolean isServiceRunning(Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) AppApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
