// Stand-in for Tencent TRTC's TRTCCloudDef (video-call engine, not served): the room parameters and the
// scene constant VideoCallingActivity uses.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }
}
