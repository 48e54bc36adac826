package com.dorvotro.yanglao.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorvotro.yanglao.app.MessageWrap;
import com.dorvotro.yanglao.tencentcall.RingService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.common.PreferenceManager;
import app.session.UserSession;
import lib.core.tools.ServiceUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import timber.log.Timber;

/**
 * 视频通话的长连接服务：连到页面保存的 videoUrl。
 * <p>
 * 连接地址：{@code <videoUrl>?userId=<用户id>&token=<token>}（videoUrl 已有参数时以 & 接上）。
 * <p>
 * 服务器 → 应用（JSON 文本）：
 * <ul>
 *   <li>{@code {"type":"call","roomId":1234}}：房间 1234 请求通话，保存 roomId、roomCallTime 并响铃</li>
 *   <li>{@code {"type":"end","messageCode":0,"message":"..."}}：通话结束，整条 JSON 以 MessageWrap 1002 发出</li>
 * </ul>
 * 应用 → 服务器：
 * <ul>
 *   <li>{@code {"type":"endMeeting","userId":"<用户id>","roomId":1234}}：本端结束了会议</li>
 * </ul>
 * MessageWrap 1005（videoUrl 变更）时，已连接的长连接改连新的地址。
 */
public class WebSocketService extends Service {

    private static final String ACTION_CONNECT = "connect";
    private static final String ACTION_DISCONNECT = "disconnect";

    private final OkHttpClient client = new OkHttpClient();
    private final LocalBinder binder = new LocalBinder();
    private WebSocket webSocket;
    private boolean connectRequested = false;

    public static void start(Context context) {
        context.startService(new Intent(context, WebSocketService.class));
    }

    public static void connect(Context context) {
        context.startService(new Intent(context, WebSocketService.class).setAction(ACTION_CONNECT));
    }

    public static void disconnect(Context context) {
        context.startService(new Intent(context, WebSocketService.class).setAction(ACTION_DISCONNECT));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebSocketService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CONNECT.equals(intent.getAction())) {
            connectRequested = true;
            openSocket();
        } else if (intent != null && ACTION_DISCONNECT.equals(intent.getAction())) {
            connectRequested = false;
            closeSocket();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        closeSocket();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        // videoUrl 变更，重连到新地址
        if (messageWrap.code == 1005 && connectRequested) {
            openSocket();
        }
    }

    private synchronized void openSocket() {
        closeSocket();
        String url = UserSession.getVideoUrl();
        String userId = UserSession.getUserId();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userId)) {
            return;
        }
        String token = UserSession.getToken();
        url += (url.contains("?") ? "&" : "?") + "userId=" + Uri.encode(userId) + "&token=" + Uri.encode(token == null ? "" : token);
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new SocketListener());
    }

    private synchronized void closeSocket() {
        if (webSocket != null) {
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
    }

    private void onServerMessage(String text) {
        try {
            JSONObject json = new JSONObject(text);
            String type = json.optString("type");
            if ("call".equals(type)) {
                int room = json.getInt("roomId");
                PreferenceManager.getInstance().getStore().putInt("roomId", room);
                PreferenceManager.getInstance().getStore().putLong("roomCallTime", System.currentTimeMillis());
                RingService.start(this, room);
            } else if ("end".equals(type)) {
                if (ServiceUtils.isServiceRunning(RingService.class)) {
                    // the caller hung up while ringing: stop the ring as its timeout does
                    RingService.stop(this);
                    PreferenceManager.getInstance().getStore().remove("roomId");
                    PreferenceManager.getInstance().getStore().remove("roomCallTime");
                }
                EventBus.getDefault().post(MessageWrap.getInstance(1002, text));
            }
        } catch (JSONException e) {
            Timber.e(e, "socket message: %s", text);
        }
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            onServerMessage(text);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Timber.e(t, "socket failure");
        }
    }

    public class LocalBinder extends Binder {
        /**
         * 告诉服务器本端结束了会议
         */
        public void endMeeting() {
            synchronized (WebSocketService.this) {
                if (webSocket == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", "endMeeting");
                    json.put("userId", UserSession.getUserId());
                    json.put("roomId", PreferenceManager.getInstance().getStore().getInt("roomId", 0));
                    webSocket.send(json.toString());
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }
        }
    }
}
