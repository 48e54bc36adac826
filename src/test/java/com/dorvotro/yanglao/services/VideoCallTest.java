package com.dorvotro.yanglao.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.MessageWrap;
import com.dorvotro.yanglao.tencentcall.RingService;
import com.dorvotro.yanglao.ui.activity.BrowserActivity;
import com.dorvotro.yanglao.ui.activity.RingCallActivity;
import com.dorvotro.yanglao.ui.activity.VideoCallingActivity;
import com.tencent.trtc.TRTCCloud;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import app.session.UserSession;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Video calls: the socket, the ring, answering and the call screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private final MockWebServer server = new MockWebServer();
    /** What the app sent over the socket, and the server side of each opened socket. */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> opened = new LinkedBlockingQueue<>();
    private ServiceController<WebSocketService> socketService;
    private final List<MessageWrap> posted = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        EventBus.getDefault().register(this);
        UserSession.saveUser("42", "tok");
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (socketService != null) {
            socketService.destroy();
        }
        server.shutdown();
    }

    @Subscribe
    public void onMessage(MessageWrap messageWrap) {
        posted.add(messageWrap);
    }

    private WebSocketListener serverSide() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                received.add("closed " + code);
                webSocket.close(code, null);
            }
        };
    }

    /** The next start command the app sent to the given service (other services' are skipped). */
    private Intent nextStart(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no start of " + service.getSimpleName());
    }

    private String socketUrl(String path) {
        return server.url(path).toString().replaceFirst("^http", "ws");
    }

    /** Runs the app's connect start command on the socket service; returns the server's side of the opened socket. */
    private WebSocket accept(String path) throws Exception {
        if (socketService == null) {
            socketService = Robolectric.buildService(WebSocketService.class).create();
        }
        socketService.withIntent(nextStart(WebSocketService.class)).startCommand(0, 0);
        assertEquals(path + "?userId=42&token=tok", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        return opened.poll(5, TimeUnit.SECONDS);
    }

    private WebSocket connect(String path) throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide()));
        UserSession.saveVideoUrl(socketUrl(path));
        WebSocketService.connect(app);
        return accept(path);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void socketRingsOnCallPostsEndAndTellsMeetingEnd() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide()));
        BrowserHarness.bridge(BrowserHarness.open()).getClintid("{\"fun\":\"onClientId\",\"data\":{\"id\":\"42\",\"token\":\"tok\",\"videoUrl\":\"" + socketUrl("/ws") + "\"}}");
        WebSocket serverSocket = accept("/ws");

        serverSocket.send("{\"type\":\"call\",\"roomId\":1234}");
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent ring = nextStart(RingService.class);
        assertEquals(1234, ring.getIntExtra("room", 0));
        assertEquals(1234, PreferenceManager.getInstance().getStore().getInt("roomId", 0));
        assertTrue(System.currentTimeMillis() - PreferenceManager.getInstance().getStore().getLong("roomCallTime", 0) < 5000);

        String end = "{\"type\":\"end\",\"messageCode\":3,\"message\":\"对方已挂断\"}";
        serverSocket.send(end);
        waitFor(() -> !posted.isEmpty());
        assertEquals(1002, posted.get(0).code);
        assertEquals(end, posted.get(0).getMsg());

        ((WebSocketService.LocalBinder) socketService.get().onBind(new Intent())).endMeeting();
        JSONObject sent = new JSONObject(received.poll(5, TimeUnit.SECONDS));
        assertEquals("endMeeting", sent.getString("type"));
        assertEquals("42", sent.getString("userId"));
        assertEquals(1234, sent.getInt("roomId"));

        // the caller hangs up while it rings: the ring stops and its screen closes
        RingCallActivity ringing = ringScreen();
        ActivityManager.RunningServiceInfo ringInfo = new ActivityManager.RunningServiceInfo();
        ringInfo.service = new ComponentName(app, RingService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(ringInfo));
        serverSocket.send(end);
        waitFor(() -> posted.size() == 2);
        assertEquals(RingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, PreferenceManager.getInstance().getStore().getLong("roomCallTime", 0));
        assertTrue(ringing.isFinishing());

        WebSocketService.disconnect(app);
        socketService.withIntent(nextStart(WebSocketService.class)).startCommand(0, 0);
        assertEquals("closed 1000", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void newSocketUrlReconnects() throws Exception {
        connect("/old");

        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide()));
        UserSession.saveVideoUrl(socketUrl("/new"));
        EventBus.getDefault().post(MessageWrap.getInstance(1005, "websocket变更url！"));
        assertEquals("closed 1000", received.poll(5, TimeUnit.SECONDS));
        assertEquals("/new?userId=42&token=tok", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void ringNotifiesRingsAndTimesOutAfter80s() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PreferenceManager.getInstance().getStore().putLong("roomCallTime", System.currentTimeMillis());
        ServiceController<RingService> ring = Robolectric.buildService(RingService.class,
                new Intent().putExtra("room", 1234)).create().startCommand(0, 0);
        Notification notification = shadowOf(ring.get()).getLastForegroundNotification();
        assertEquals("high_system", notification.getChannelId());
        assertEquals("暖阳关爱", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请求通话", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RingCallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1234, open.getIntExtra("room_id", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(RingService.getMediaPlayer().isPlaying());
        assertTrue(posted.isEmpty());

        // the stored call is now older than 80 s: the next check gives up
        PreferenceManager.getInstance().getStore().putLong("roomCallTime", System.currentTimeMillis() - 81_000);
        ring.startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1003, posted.get(0).code);
        assertEquals(0, PreferenceManager.getInstance().getStore().getLong("roomCallTime", 0));
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
    }

    private RingCallActivity ringScreen() {
        return Robolectric.buildActivity(RingCallActivity.class,
                new Intent(app, RingCallActivity.class).putExtra("room_id", 1234)).setup().get();
    }

    @Test
    public void ringScreenAnswersDeclinesAndClosesOnTimeout() {
        RingCallActivity answer = ringScreen();
        answer.findViewById(R.id.call_yes).performClick();
        Intent call = shadowOf(answer).getNextStartedActivity();
        assertEquals(VideoCallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("42", call.getStringExtra("user_id"));
        assertEquals(1234, call.getIntExtra("room_id", 0));
        assertEquals(RingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(answer.isFinishing());

        RingCallActivity decline = ringScreen();
        decline.findViewById(R.id.call_no).performClick();
        assertNull(shadowOf(decline).getNextStartedActivity());
        assertEquals(RingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(decline.isFinishing());

        RingCallActivity timeout = ringScreen();
        EventBus.getDefault().post(MessageWrap.getInstance(1003, "超时了！"));
        assertTrue(timeout.isFinishing());
    }

    @Test
    public void callScreenEntersRoomShowsRemotesAndHangsUpOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        connect("/ws");
        PreferenceManager.getInstance().getStore().putInt("roomId", 1234);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                socketService.get().onBind(new Intent()));
        VideoCallingActivity activity = Robolectric.buildActivity(VideoCallingActivity.class,
                new Intent(app, VideoCallingActivity.class).putExtra("user_id", "42").putExtra("room_id", 1234)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TRTCCloud cloud = TRTCCloud.sharedInstance(app);
        assertTrue(cloud.isInRoom());
        assertEquals("42", cloud.getRoomParams().userId);
        assertEquals(1234, cloud.getRoomParams().roomId);
        assertFalse(cloud.getRoomParams().userSig.isEmpty());
        assertEquals(activity.findViewById(R.id.txcvv_main), cloud.getLocalPreviewView());
        assertTrue(cloud.isLocalAudioStarted());

        cloud.getListener().onUserVideoAvailable("7", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trtc_view_1).getVisibility());
        assertEquals(activity.findViewById(R.id.trtc_view_1), cloud.getRemoteViews().get("7"));
        cloud.getListener().onUserVideoAvailable("7", false);
        assertEquals(View.GONE, activity.findViewById(R.id.trtc_view_1).getVisibility());
        assertTrue(cloud.getRemoteViews().isEmpty());

        activity.findViewById(R.id.btn_switch_camera).performClick();
        assertFalse(cloud.getDeviceManager().isFrontCamera());
        activity.findViewById(R.id.btn_mute_video).performClick();
        assertNull(cloud.getLocalPreviewView());
        activity.findViewById(R.id.btn_mute_video).performClick();
        assertNotNull(cloud.getLocalPreviewView());

        activity.findViewById(R.id.call_no).performClick();
        assertTrue(cloud.isDestroyed());
        assertEquals("endMeeting", new JSONObject(received.poll(5, TimeUnit.SECONDS)).getString("type"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(AppConfig.WEB_URL, home.getStringExtra("url"));
        assertTrue(activity.isFinishing());

        // the server's end of the call after hanging up does not end it twice
        EventBus.getDefault().post(MessageWrap.getInstance(1002, "{\"messageCode\":3}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedRoomEntryReleasesTheEngineAndVideoButtonStillAnswers() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        VideoCallingActivity activity = Robolectric.buildActivity(VideoCallingActivity.class,
                new Intent(app, VideoCallingActivity.class).putExtra("user_id", "42")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onError: enter room failed[-3301]", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_mute_video).performClick();
        assertFalse(activity.findViewById(R.id.btn_mute_video).isSelected());
    }

    @Test
    public void serverEndOfCallClosesCallScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        VideoCallingActivity activity = Robolectric.buildActivity(VideoCallingActivity.class,
                new Intent(app, VideoCallingActivity.class).putExtra("user_id", "42").putExtra("room_id", 1234)).setup().get();
        EventBus.getDefault().post(MessageWrap.getInstance(1002, "{\"messageCode\":3,\"message\":\"对方已挂断\"}"));
        assertTrue(activity.isFinishing());
        assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
