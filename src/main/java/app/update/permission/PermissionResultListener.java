package app.update.permission;

import com.dorvotro.yanglao.other.easypermission.GrantResult;

import java.util.Map;

/**
 * 权限申请的结果
 */
public interface PermissionResultListener {

    /** 申请完成：每项权限是否授予 */
    void onResult(Map<String, GrantResult> map);

    /** 用户看过用途说明后放弃了这项权限，申请没有进行 */
    void onDenied(String permission);
}
