package app.core.main.util.permission;

import android.app.Activity;

import com.dorvotro.yanglao.other.easypermission.GrantResult;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.update.permission.NextActionCallback;
import app.update.permission.PermissionRequester;
import app.update.permission.PermissionResultListener;

/**
 * 申请一组权限，结果按权限逐项给出；需要说明用途的权限先交给说明处理器，
 * 用户在说明后放弃时申请到此为止，回调 onDenied
 */
public final class EasyPermission {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private final Map<String, PermissionRequester> rationaleHandlers = new HashMap<>();

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission addPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public EasyPermission addRationaleHandler(String permission, PermissionRequester requester) {
        rationaleHandlers.put(permission, requester);
        return this;
    }

    public void request(PermissionResultListener listener) {
        requestFrom(0, listener);
    }

    /** 依次给需要说明的权限做说明，然后一起申请 */
    private void requestFrom(int index, PermissionResultListener listener) {
        for (int i = index; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            PermissionRequester requester = rationaleHandlers.get(permission);
            if (requester != null && !XXPermissions.isGranted(activity, permission)
                    && activity.shouldShowRequestPermissionRationale(permission)) {
                final int next = i + 1;
                requester.requestPermission(permission, false, new NextActionCallback() {
                    @Override
                    public void next() {
                        requestFrom(next, listener);
                    }

                    @Override
                    public void cancel() {
                        listener.onDenied(permission);
                    }
                });
                return;
            }
        }
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (all) {
                    listener.onResult(results());
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                listener.onResult(results());
            }
        });
    }

    private Map<String, GrantResult> results() {
        Map<String, GrantResult> map = new LinkedHashMap<>();
        for (String permission : permissions) {
            map.put(permission, XXPermissions.isGranted(activity, permission) ? GrantResult.GRANT : GrantResult.DENIED);
        }
        return Collections.unmodifiableMap(map);
    }
}
