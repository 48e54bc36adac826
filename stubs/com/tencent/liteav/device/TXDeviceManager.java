// Stand-in for Tencent TRTC's TXDeviceManager (native camera control, not served): keeps which camera
// the call uses.
package com.tencent.liteav.device;

public class TXDeviceManager {
    private boolean frontCamera = true;

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
