/*
 * Runs a video call in a room whose room id and user id arrive as intent extras, and ends the call
 * on hang-up or on a message event. onCreate binds the WebSocket service and registers for
 * EventBus messages, then builds the views and starts the SDK once checkPermission() passes, or
 * later through onPermissionGranted(). RtcListener keeps an ordered list of remote users who have
 * video and maps them onto six fixed remote views. Every exit goes through finish(), which
 * releases the SDK, asks the bound service to end the meeting and opens the web home page before
 * closing. onDestroy releases the SDK again, unbinds the service and unregisters from the event
 * bus.
 */
package com.dorvotro.yanglao.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.liteav.debug.GenerateTestUserSig;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.videocall.TRTCBaseActivity;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.MessageWrap;
import com.dorvotro.yanglao.services.WebSocketService;

import app.core.main.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯云视频通话房间页面。
 * 主要功能有：进入房间，退出房间，对画面进行本地预览，
 * 以及设置界面各种按钮的处理逻辑
 */
public class VideoCallingActivity extends TRTCBaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoCallingActivity";

    private TXCloudVideoView mainVideoView;
    private ImageView muteVideoButton;
    private ImageView switchCameraButton;
    /**
     * Shared by startTrtcCall, toggleMuteVideo and toggleCamera, so a preview restarted after
     * unmuting uses whichever camera was last selected.
     */
    private boolean cameraFront = true;

    /**
     * Order matters: the user at index i is drawn into the remote view at index i, so the earliest
     * arrivals take the first views.
     */
    private List<String> remoteUserIds;
    private List<TXCloudVideoView> remoteViews;

    private String userId;
    private int userCount = 0;//房间中进入的人数计数
    private int roomId;
    private boolean localVideoEnabled = true;
    private TRTCCloud trtcCloud;
    private TXDeviceManager deviceManager;
    private static final int OVERLAY_REQUEST_CODE = 1234;

    /**
     * Null until the service connection completes, so finish() checks it before asking the service
     * to end the meeting.
     */
    private WebSocketService.LocalBinder serviceBinder;
    private ServiceBinding serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏无标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The no-title feature must be requested before setContentView; asking for it afterwards
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videocall_activity_calling);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        readIntentExtras();
        serviceConnection = new ServiceBinding();
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
        // When permission is not yet granted, the views and the call start later in
        // onPermissionGranted(), so fields such as trtcCloud stay null until then.
        if (checkPermission()) {
            initView();
            startTrtcCall();
        }
    }



    private class ServiceBinding implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            serviceBinder = (WebSocketService.LocalBinder) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        // Only code 1002 closes the call. If the message body is not valid JSON with an integer
        // messageCode, the exception is swallowed and the call stays open.
        if (messageWrap.code == 1002) {
            try {
                JSONObject jsonObject = new JSONObject(messageWrap.getMsg());
                int messageCode = jsonObject.getInt("messageCode");
                finish();
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // After a normal finish(), trtcCloud is already null here, so this second release only
        // calls destroySharedInstance().
        super.onDestroy();
        releaseTrtc();
        unbindService(serviceConnection);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        //防止多次finish
        if (!isFinishing()) {
            releaseTrtc();
            if (serviceBinder != null) {
                serviceBinder.endMeeting();
            }
            // Every way out of the call leads to the browser screen at the configured web address,
            // not back to the screen that opened the call.
            BrowserActivity.openUrl(this,AppConfig.WEB_URL);

            super.finish();
        }
    }

    @Override
    public void onPermissionGranted() {
        initView();
        startTrtcCall();
    }

    public void checkOverlayPermission() {
        // On versions above N without overlay rights, the user is sent to the system overlay
        // settings for this package; otherwise the callback runs at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + this.getPackageName()));

            this.startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        } else {
            onOverlayGranted();
        }
    }
    private void onOverlayGranted() {

    }

    /**
     * --------------------------- UI event ---------------------------- *
     */


    private void initView() {
        mainVideoView = findViewById(R.id.txcvv_main);


        muteVideoButton = findViewById(R.id.btn_mute_video);
        switchCameraButton = findViewById(R.id.btn_switch_camera);
        muteVideoButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);


        findViewById(R.id.call_no).setOnClickListener(this);


        // Six remote views are registered, so at most six remote users can be shown at the same
        // time; later users stay in the list without a view.
        remoteUserIds = new ArrayList<String>();
        remoteViews = new ArrayList<TXCloudVideoView>();
        remoteViews.add(findViewById(R.id.trtc_view_1));
        remoteViews.add(findViewById(R.id.trtc_view_2));
        remoteViews.add(findViewById(R.id.trtc_view_3));
        remoteViews.add(findViewById(R.id.trtc_view_4));
        remoteViews.add(findViewById(R.id.trtc_view_5));
        remoteViews.add(findViewById(R.id.trtc_view_6));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_mute_video) {
            toggleMuteVideo();
        } else if (viewId == R.id.btn_switch_camera) {
            toggleCamera();
        } else if (viewId == R.id.call_no) {
            finish();
        } else if (viewId == R.id.iv_return) {
            relaunchActivity();
        }
    }

    private void startTrtcCall() {
        trtcCloud = TRTCCloud.sharedInstance(getApplicationContext());
        trtcCloud.setListener(new RtcListener(this));
        deviceManager = trtcCloud.getDeviceManager();

        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        // The user signature is generated locally from the user id and the fixed app id, and must
        // be set before enterRoom.
        trtcParams.sdkAppId = 1400443444;
        trtcParams.userId = userId;
        trtcParams.roomId = roomId;
        trtcParams.userSig = GenerateTestUserSig.genTestUserSig(trtcParams.userId);

        // Local preview and audio are started before entering the room.
        trtcCloud.startLocalPreview(cameraFront, mainVideoView);
        trtcCloud.startLocalAudio(1);
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);//TRTC_APP_SCENE_LIVE 直播场景  TRTC_APP_SCENE_VIDEOCALL 通话场景 TRTC_APP_SCENE_AUDIOCALL 语音场景
    }

    private class RtcListener extends TRTCCloudListener {

        private WeakReference<VideoCallingActivity> activityRef;

        public RtcListener(VideoCallingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
            VideoCallingActivity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errorMsg + "[" + errorCode + "]", Toast.LENGTH_SHORT).show();
                // A toast is shown for every error, but the SDK is released only for this one
                // code.
                if (errorCode == -3301) {
                    activity.releaseTrtc();
                }
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // Duplicate "available" events for a listed user, and "unavailable" events for an
            // unknown user, return early without redrawing.
            int index = remoteUserIds.indexOf(userId);
            if (available) {
                if (index != -1) {
                    return;
                }
                remoteUserIds.add(userId);
                refreshRemoteViews();
            } else {
                if (index == -1) {
                    return;
                }
                // The leaving user's stream is stopped before the list shifts. With users A, B and
                // C, if B leaves, C moves from view 1 to view 1's former slot, so the views show A
                // and C and view 2 is hidden.
                trtcCloud.stopRemoteView(userId);
                remoteUserIds.remove(index);
                refreshRemoteViews();

            }
        }

        private void refreshRemoteViews() {
            // Walks all six views rather than only the users, so views past the end of the list
            // are hidden and users already shown are started again in their possibly shifted
            // slots.
            for (int i = 0; i < remoteViews.size(); i++) {
                if (i >= remoteUserIds.size()) {
                    remoteViews.get(i).setVisibility(View.GONE);
                } else {
                    String userId = remoteUserIds.get(i);
                    remoteViews.get(i).setVisibility(View.VISIBLE);
                    trtcCloud.startRemoteView(userId, 1, remoteViews.get(i));
                }
            }
        }


    }

    /**
     * 释放TRTC资源。
     */
    private void releaseTrtc() {
        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
            trtcCloud.stopLocalPreview();
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
        }
        // Cleared outside the null check so that later toggles see null and return early.
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    private void relaunchActivity() {
        Intent intentHome = new Intent(this, VideoCallingActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings an existing call screen to the front instead
        // of stacking a new one.
        intentHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intentHome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从intent中读取约定的通话室号和用户ID
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave the defaults in place: userId stays null and roomId stays 0,
            // because a room id of 0 is treated as absent.
            if (intent.getStringExtra("user_id") != null) {
                userId = intent.getStringExtra("user_id");
            }
            if (intent.getIntExtra("room_id", 0) != 0) {
                roomId = intent.getIntExtra("room_id", 0);
            }
        }
    }

    private void toggleMuteVideo() {
        if (trtcCloud == null) {
            return;
        }
        // The button's selected state means video is muted. Pressing it while selected restarts
        // the preview, and pressing it while unselected stops it, then the state flips.
        boolean isSelected = muteVideoButton.isSelected();
        if (isSelected) {
            trtcCloud.startLocalPreview(cameraFront, mainVideoView);
        } else {
            trtcCloud.stopLocalPreview();
        }
        muteVideoButton.setSelected(!isSelected);
    }

    private void toggleCamera() {
        // No null check on deviceManager, which is only set in startTrtcCall, so the camera button
        // relies on the call having started.
        cameraFront = !cameraFront;
        deviceManager.switchCamera(cameraFront);
    }


}
