package app.update.permission;

/**
 * 说明权限用途之后，继续或放弃申请
 */
public interface NextActionCallback {

    /** 继续申请 */
    void next();

    /** 放弃申请，这项权限记为拒绝 */
    void cancel();
}
