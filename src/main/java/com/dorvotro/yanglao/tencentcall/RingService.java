package com.dorvotro.yanglao.tencentcall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.MessageWrap;
import com.dorvotro.yanglao.ui.activity.RingCallActivity;

import org.greenrobot.eventbus.EventBus;
import app.core.main.config.AppConfig;
import app.core.common.PreferenceManager;
import lib.core.tools.ServiceUtils;

/**
 * Foreground service that rings for an incoming call in a room, re-checks every 5 seconds and
 * gives up once the stored call time is more than 80 seconds old.
 */
public class RingService extends Service {
    public int room = 0;
    public Handler handler = new Handler();
    public final int notificationId = 1001;

    public Context context;
    public Notification notification;
    public NotificationManager notificationManager;

    /**
     * Static so getMediaPlayer() and the completion listener can reach it.
     */
    public static MediaPlayer mediaPlayer;
    public boolean playing = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new RingBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;

    }

    @Override
    public void onDestroy() {
        // notificationManager is only assigned in buildNotification, so it stays null when the
        // service stopped without a room.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            notificationManager.cancelAll();
        }

        if (handler != null) {
            // Must come before handler is nulled, or a pending timeoutRunnable would still fire
            // after destruction.
            handler.removeCallbacks(timeoutRunnable);
            // timeoutRunnable checks handler for null, so a tick that is already running will not
            // reschedule itself.
            handler = null;
        }

        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public long callTime = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing or zero "room" extra means there is no call to ring for, so the service
            // stops itself.
            room = intent.getIntExtra("room", 0);
            if (room != 0) {
                notification = buildNotification();
                // startForeground must follow building the notification, because buildNotification
                // also creates the channel and sets notificationManager.
                startForeground(notificationId, notification);
                // Falls back to now when "roomCallTime" is absent, which gives a fresh 80-second
                // window from this start.
                callTime = PreferenceManager.getInstance().getStore().getLong("roomCallTime",System.currentTimeMillis());
                // Removing first keeps only one timeout chain alive when the service receives
                // repeated start commands.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 5000);
            } else {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * First run starts the ringtone; each run then either times out or reposts itself 5 seconds
     * later.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                playRingtone(context);
            }
            // For example, callTime 0 ms and now 80001 ms gives 80001 > 80000 and times out;
            // exactly 80000 keeps ringing.
            if (System.currentTimeMillis() - callTime > 80000) {
                //超过 80 秒未接听则超时
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                    notificationManager.cancelAll();
                }
                // Clears the stored room and call time so a later start does not reuse a stale
                // call.
                PreferenceManager.getInstance().getStore().remove("roomId");
                PreferenceManager.getInstance().getStore().remove("roomCallTime");
                // Event code 1003 tells subscribers the call went unanswered.
                EventBus.getDefault().post(MessageWrap.getInstance(1003, "超时了！"));
                stopSelf();
            } else {
                if (handler != null) {
                    handler.removeCallbacks(timeoutRunnable);
                    handler.postDelayed(timeoutRunnable, 5000);
                }
            }
        }
    };

    private MediaPlayer playRingtone(Context context) {
        // Set before playback starts, so a failed create or start still stops later ticks from
        // retrying.
        playing = true;
        mediaPlayer = MediaPlayer.create(context, R.raw.call);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(context, R.raw.call);
            }
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // After the first pass completes the player restarts and loops from then on, so
                // the ring never stops by itself.
                getMediaPlayer().start();
                getMediaPlayer().setLooping(true);
            }
        });
        return mediaPlayer;
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, RingService.class);
        context.stopService(intent);
    }

    /**
     * May return null after onDestroy has released the player.
     */
    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static void start(Context context, int room) {
        // Does nothing while a ring is already running, so a second room's call is dropped rather
        // than replacing the first.
        if (ServiceUtils.isServiceRunning(RingService.class)) {
            return;
        }
        Intent intent = new Intent(context, RingService.class);
        intent.putExtra("room", room);
        context.startService(intent);
    }

    private RemoteViews buildRemoteView() {
        return new RemoteViews(AppConfig.packageName, R.layout.view_notication_call);
    }

    private Notification buildNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "high_system";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            // The channel is only created once; its sound, vibration and importance cannot change
            // after that, so edits here need a new CHANNEL_ID.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannelGroup group = new NotificationChannelGroup(CHANNEL_ID, "音视频通话通知");
                notificationManager.createNotificationChannelGroup(group);
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "服务提醒", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setGroup(CHANNEL_ID);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setDescription("视频通话");
                //设置灯光
                notificationChannel.enableLights(true);
                //设置是否绕过免打扰模式
                notificationChannel.setBypassDnd(true);
                //开启震动
                notificationChannel.enableVibration(true);
                //设置震动模式
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                // 创建音效并添加到通道
                Uri uri = Uri.parse("android.resource://com.dorvotro.yanglao/raw/call");
                // A null AudioAttributes argument leaves the attributes at the platform default.
                notificationChannel.setSound(uri, null);
                notificationManager.createNotificationChannel(notificationChannel); //通道设置到notificationManager里
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.launcher_ic).setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentTitle("暖阳关爱");
        builder.setContentText("请求通话");
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        Intent intent = new Intent(this, RingCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("room_id", room);
        bundle.putBoolean("notic_room", true);
        intent.putExtras(bundle);
        // NEW_TASK is needed because the activity is launched from a service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the
        // extras, so room_id is always the latest room.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder.build();
    }

    public class RingBinder extends Binder {

    }
}
