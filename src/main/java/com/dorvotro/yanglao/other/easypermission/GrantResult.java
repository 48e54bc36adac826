package com.dorvotro.yanglao.other.easypermission;

/**
 * 一项权限的申请结果
 */
public enum GrantResult {
    /** 已授予 */
    GRANT,
    /** 被拒绝 */
    DENIED
}
