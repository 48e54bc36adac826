package app.core.common;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.ToastUtils;

import java.util.List;

/**
 * 权限申请回调：被拒绝时提示用户
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        if (never) {
            ToastUtils.show("授权被永久拒绝，请在设置中手动授予权限");
        } else {
            ToastUtils.show("授权失败，请正确授予权限");
        }
    }
}
