// Stand-in for Tencent TRTC's TRTCCloudListener (video-call engine, not served): the callbacks the engine
// reports through; tests call them to play the remote side.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }
}
