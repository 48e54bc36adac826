// Stand-in for HMS ScanKit's OnLightVisibleCallBack: told when the scene is dark enough to offer the flash.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
