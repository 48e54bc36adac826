// Stand-in for Tencent TRTC's TRTCCloud (a video-call server plus native engine, not served): keeps the
// state it was asked for (room entered, local preview and audio, remote views, exit) so the project's
// call screen runs and tests can read what it did. Parameters that cannot enter a room are reported through
// the listener on the main thread as onError(-3301).
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.LinkedHashMap;
import java.util.Map;

public class TRTCCloud {
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static TRTCCloud instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;

    private TRTCCloudDef.TRTCParams roomParams;
    private boolean inRoom;
    private TXCloudVideoView localPreviewView;
    private int audioQuality;
    private final Map<String, TXCloudVideoView> remoteViews = new LinkedHashMap<>();
    private boolean destroyed;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.exitRoom();
            instance.destroyed = true;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TRTCCloudListener getListener() {
        return listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.roomParams = params;
        final boolean valid = params != null && params.sdkAppId != 0 && params.roomId != 0
                && !TextUtils.isEmpty(params.userId) && !TextUtils.isEmpty(params.userSig);
        inRoom = valid;
        if (!valid) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onError(ERR_ROOM_ENTER_FAIL, "enter room failed", null);
                }
            });
        }
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        remoteViews.clear();
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        localPreviewView = view;
    }

    public void stopLocalPreview() {
        localPreviewView = null;
    }

    public void startLocalAudio(int quality) {
        audioQuality = quality;
    }

    public void stopLocalAudio() {
        audioQuality = 0;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    // What the engine was asked to do, for tests.
    public TRTCCloudDef.TRTCParams getRoomParams() {
        return roomParams;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public TXCloudVideoView getLocalPreviewView() {
        return localPreviewView;
    }

    public boolean isLocalAudioStarted() {
        return audioQuality != 0;
    }

    public Map<String, TXCloudVideoView> getRemoteViews() {
        return remoteViews;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
