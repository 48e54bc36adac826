package app.update.permission;

/**
 * 申请某项权限前向用户说明用途（系统认为需要说明时调用）
 */
public interface PermissionRequester {

    /**
     * @param permission 权限
     * @param force      是否必须授予
     * @param callback   说明完后调用 next() 继续申请，或 cancel() 放弃
     */
    void requestPermission(String permission, boolean force, NextActionCallback callback);
}
