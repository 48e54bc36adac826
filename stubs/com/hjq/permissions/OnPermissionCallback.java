// Stand-in for the XXPermissions library's OnPermissionCallback (com.hjq.permissions, not served):
// the answer of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all of the permissions are granted; all tells whether every one asked for is. */
    void onGranted(List<String> permissions, boolean all);

    /** These permissions were refused; never is true when the system will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
