/*
 * Runs the launch screen. Until consent is stored under yinsi_code as 2, each resume shows a
 * privacy dialog. Agreeing to it initializes the SDKs and app config, then starts a plain
 * countdown. When consent is already stored, initData sets up config and requests an ad list, and
 * showAd plays one entry as a video or loads it as an image; most failure paths fall back to
 * startCountdown. Both countdowns share startTimer and secondsLeft, tick on the main thread and
 * call finishSplash at zero, which opens the browser screen when this activity is in front and
 * then finishes. A new intent is dispatched by handleIntent, and every path there finishes the
 * activity.
 */
package com.dorvotro.yanglao.ui.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.QbSdk;
import com.dorvotro.base.app.BaseAppApplication;
import com.dorvotro.widget.view.SlantedTextView;
import com.dorvotro.yanglao.AppApplication;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;
import com.dorvotro.yanglao.services.MyLocalService;
import com.dorvotro.yanglao.services.WebSocketService;
import com.dorvotro.yanglao.widget.MyVideoView;

import app.core.main.config.AppConfig;
import app.core.main.http.VersionApi;
import app.core.main.http.VersionCallback;
import app.session.TaskState;
import app.session.UserSession;
import app.util.DebugUtils;
import app.util.DeviceInfo;
import app.core.common.PreferenceManager;
import app.core.base.BaseDialog;
import com.common.ui.dialog.ContentDialog;
import app.core.base.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  启动界面
 */
public final class SplashActivity extends AppActivity {

    public SlantedTextView debugLabel;
    public ImageView splashImage;
    public MyVideoView splashVideo;
    public RelativeLayout videoContainer;
    public TextView skipText;
    /**
     * The running countdown timer. startCountdown and the image-ready handler assign it, and
     * finishSplash cancels and clears it.
     */
    public Timer startTimer;
    /**
     * Filled by fetchAdList with the entries that pass its expiry filter, and read by showAd. It
     * is cleared before each refill.
     */
    public List<TaskState> taskList = new ArrayList<>();
    /**
     * The entry showAd settled on. It is not reset there, so if a later list has neither a default
     * entry nor a started one, the earlier pick stays.
     */
    public TaskState currentTask;
    public String TAG = "TAG";
    /**
     * Seconds shown on the skip text. Both countdowns decrement this same field and nothing resets
     * it, so a restarted countdown continues from whatever is left.
     */
    public int secondsLeft = 3;
    /**
     * Kept so onResume can tell whether the consent dialog is already on screen.
     */
    private BaseDialog privacyDialog;

    @Override
    public int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    public void initView() {
        debugLabel = findViewById(R.id.iv_splash_debug);
        splashImage = findViewById(R.id.file_img);
        splashVideo = findViewById(R.id.file_video);
        videoContainer = findViewById(R.id.bg_video);
        skipText = findViewById(R.id.tv_jump);
        // Only a countdown makes this visible again. The video path never shows it, so a video ad
        // cannot be skipped.
        skipText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void handleLauncherIntent() {
        // When other activities already sit below this one in the task, a launcher tap finishes
        // this extra splash instead of running the flow again.
        if(!isTaskRoot()){
            Intent intent = getIntent();
            if(intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())){
                finish();
                return;
            }
        }
        super.handleLauncherIntent();
    }

    @Override
    public void initData() {
        debugLabel.setText(DebugUtils.getDebugLabel().toUpperCase());
        if (DebugUtils.isDebugMode()) {  // 如果是调试模式，显示调试标识
            debugLabel.setVisibility(View.VISIBLE);
        } else { // 如果是发布版本，不显示
            debugLabel.setVisibility(View.INVISIBLE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Tapping the skip text ends the splash at once, whatever number of seconds remains.
        skipText.setOnClickListener(v -> finishSplash());
        // Until the first video frame renders, splashImage shows the still taken in showAd. The
        // info listener hides it only at that point.
        splashVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {//开始渲染显示视频后立即隐藏图片
                            splashImage.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
            }
        });
        // A video ad ends the splash when playback completes, not on a timer.
        splashVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishSplash();
            }
        });
        splashVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a playback error the screen falls back to the default background and a normal
                // countdown. Returning true keeps the player from calling the completion listener,
                // which would close the splash at once.
                videoContainer.setVisibility(View.GONE);
                findViewById(R.id.defu_bg).setVisibility(View.VISIBLE);
                startCountdown();
                return true;
            }
        });

        // Only the stored value 2 counts as consent. With the default 0 nothing starts here, and
        // onResume shows the dialog instead.
        if (PreferenceManager.getInstance().getStore().getInt("yinsi_code", 0) == 2) {
            initAppConfig();
            fetchAdList();
        }
    }

    @Override
    @Deprecated
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent inside handleIntent return this new intent rather than the
        // launch one.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, so the dialog shows again until consent is stored,
        // including after returning from the policy pages, while one dialog stays at a time.
        if (PreferenceManager.getInstance().getStore().getInt("yinsi_code", 0) != 2
                && (privacyDialog == null || !privacyDialog.isShowing())) {
            showPrivacyDialog();
        }
    }

    /**
     * Back presses are swallowed because super is not called, so the back key cannot leave the
     * splash.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 显示隐私政策弹窗
     */
    private void showPrivacyDialog() {
        // The clickable ranges below are fixed character offsets into this text. Changing any
        // wording before the two agreement titles moves the links off them.
        SpannableString spanText = new SpannableString(
                "　　1.为了切实保护用户的个人信息，未经你的同意，我们不会从第三方获取、共享或对外提供你的信息。\n" +
                        "　　2.为了更好地为你提供服务、保障你的账号设备安全，我们会根据你使用功能的具体场景收集必要的信息（获取设备信息的目的：为了监管服务管家App登录，避免代打卡问题，提高服务老人的质量）。\n" +
                        "　　3.摄像头、电话、麦克风、位置等敏感权限均不会默认开启，你有权拒绝或取消这类授权，应用可能存在自启动的情况。\n" +
                        "　　4.请您认真阅读并充分理解《App用户协议》和《App应用隐私政策》,我们将根据以上协议提供服务。部分权限会提前向您弹窗申请开启\n　　" +
                        "如你同意，请点击“同意”开始接受我们的服务。"
        );

        //用户协议
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PrivacyActivity.open(context, "https://app.example/privacy/user.html");
                    }
                });
            }
        }, 215, 224, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //隐私政策
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PrivacyActivity.open(context, "https://app.example/privacy/privacy.html");
                    }
                });
            }
        }, 225, 236, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Auto-dismiss is off and cancelling is disabled, so neither back nor a tap outside closes
        // the dialog. It closes only when the confirm handler dismisses it.
        privacyDialog = new ContentDialog.Builder(context)
                .setTitle("欢迎使用" + getString(R.string.app_name))
                .setContent(spanText)
                .setContentGravity(Gravity.LEFT)
                .setConfirm("同意").setCancel("拒绝并退出").setAutoDismiss(false).setCancelable(false).setListener(new ContentDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // 关闭弹窗
                        dialog.dismiss();
                        // 2 表示已经同意
                        PreferenceManager.getInstance().getStore().putInt("yinsi_code", 2);
                        //初始化sdk
                        AppApplication app = AppApplication.getInstance();
                        app.initAfterConsent();
                        // This path runs initAppConfig and the plain countdown after 500 ms but
                        // never calls fetchAdList, so on the run where consent is given no ad is
                        // shown.
                        BaseAppApplication.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //初始化app配置
                                initAppConfig();
                                //启动倒计时
                                startCountdown();
                            }
                        }, 500);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Refusing opens a second prompt. Its confirm does nothing, which leaves
                        // the consent dialog open, and its cancel finishes the activity.
                        new MessageDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage("如果您不同意用户协议，就不能使用我们的产品和服务，并将退出应用。")
                                .setConfirm("再考虑一下").setCancel("仍不同意").setCancelable(true)
                                .setListener(new MessageDialog.OnListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {

                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                        finish();
                                    }
                                }).show();
                    }
                })
                .show();
    }

    /**
     * Does its work at most once per marker value. When the stored AudioRes marker already equals
     * 1.3.1 it returns at once; otherwise it removes the DCIM/AudioRes tree and writes the marker,
     * so the next start returns early.
     */
    private void ensureAudioResDir() {
        String audioRes = PreferenceManager.getInstance().getStore().getString("AudioRes", "");
        if ("1.3.1".equals(audioRes)) {
            return;
        }
        File downLoadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AudioRes");
        if (!downLoadFile.exists() || !downLoadFile.isDirectory()) {
            if (!downLoadFile.mkdirs()) {
                // If the DCIM folder cannot be created, there is no AudioRes to wipe.
                return;
            }
        }
        // deleteDirectory also removes the folder itself and returns nothing, so the marker is
        // stored whether or not every entry was removed.
        deleteDirectory(downLoadFile);
        PreferenceManager.getInstance().getStore().putString("AudioRes", "1.3.1");
    }

    /**
     * Shows the default background and the skip text, then ticks once per second after a
     * one-second delay. With secondsLeft at 3, the text reads 3, then 2, then 1, and finishSplash
     * runs on the third tick.
     */
    private void startCountdown() {
        findViewById(R.id.defu_bg).setVisibility(View.VISIBLE);
        skipText.setText("点击跳过" + secondsLeft);
        skipText.setVisibility(View.VISIBLE);
        // Every call creates a new Timer; an earlier one is cancelled first, so only one
        // decrements secondsLeft.
        if (startTimer != null) {
            startTimer.cancel();
        }
        startTimer = new Timer();
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the change to secondsLeft and to
                // the views is posted to the main thread.
                BaseAppApplication.runOnMainThread(() -> {
                    secondsLeft--;
                    if (secondsLeft == 0) {
                        // finishSplash cancels the timer, so no further tick follows, though the
                        // text update below still runs once with 0.
                        finishSplash();
                    }
                    skipText.setText("点击跳过" + secondsLeft);
                });
            }
        }, 1000, 1000);
    }

    /**
     * Reached from the skip text, from video completion and from either countdown reaching zero.
     * The browser screen opens only when AppApplication reports this activity as current; a splash
     * that ends while another screen is in front just finishes.
     */
    private void finishSplash() {
        if (startTimer != null) {
            startTimer.cancel();
        }
        startTimer = null;
        AppConfig.registrationId = JPushInterface.getRegistrationID(context);
        if (AppApplication.getInstance().getCurrentActivity() == this) {
            BrowserActivity.openUrl(getContext(), AppConfig.WEB_URL);
        }
        finish();
    }

    /**
     * Called from initData when consent is already stored and from the consent handler. It sets up
     * the X5 core, the audio folder, the call notification channel and the AppConfig version
     * fields, then starts both services.
     */
    private void initAppConfig() {
        initX5Core();
        ensureAudioResDir();
        //创建推送渠道组
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNM != null) {
                // The ring channel is deleted on every run. high_system is built only when absent,
                // because an app cannot change a channel's importance, sound or vibration once the
                // channel exists.
                mNM.deleteNotificationChannel("ring");
                NotificationChannel notificationChannel = mNM.getNotificationChannel("high_system");
                if (notificationChannel == null) {
                    mNM.createNotificationChannelGroup(new NotificationChannelGroup("high_system", "音视频通话通知"));
                    notificationChannel = new NotificationChannel("high_system", "服务提醒", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setGroup("high_system");
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationChannel.setDescription("视频通话");
                    notificationChannel.enableLights(true);
                    notificationChannel.setBypassDnd(true);
                    notificationChannel.enableVibration(true);
                    // No initial delay, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
                    notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    notificationChannel.setSound(Uri.parse("android.resource://com.dorvotro.yanglao/raw/call"), null);
                    mNM.createNotificationChannel(notificationChannel);
                }
            }
        }
        AppConfig.channel = "";
        if (TextUtils.isEmpty(AppConfig.channel)) {
            AppConfig.channel = "default";
        }
        //获取Package管理器
        PackageManager pManager = this.getPackageManager();
        //获取包信息
        PackageInfo packageInfo;
        try {
            // If this lookup throws, appVersion, versionCode and packageName keep whatever values
            // AppConfig already held.
            packageInfo = pManager.getPackageInfo(this.getPackageName(), 0);
            AppConfig.appVersion = packageInfo.versionName;
            AppConfig.versionCode = packageInfo.versionCode;
            AppConfig.packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //启动websocket服务
        WebSocketService.start(context);

        //启动本地自定义服务
        MyLocalService.start(context);
    }

    /**
     * Posts a JSON body with an empty request object to adListUrl. Any of these falls back to
     * startCountdown instead of an ad: a reply without dataList, a network failure, or any
     * JSONException, including one from a single entry that lacks fileUrl, type, takeEffectTime,
     * failureTime or isDefault.
     */
    private void fetchAdList() {
        String mUrl = AppConfig.adListUrl;
        JSONObject datas = new JSONObject();
        try {
            datas.put("request", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mCmd = datas.toString();
        // 请求服务器
        VersionApi.post(mUrl, mCmd, new VersionCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("dataList")){
                        JSONArray taskResult = jsonObject.getJSONArray("dataList");
                        taskList.clear();
                        // Read once, so every entry is compared with the same instant.
                        long currentTime = System.currentTimeMillis();
                        for (int i = 0; i < taskResult.length(); i++) {
                            JSONObject object = taskResult.getJSONObject(i);
                            TaskState task = new TaskState();
                            task.tag = object.getString("fileUrl");//文件地址
                            task.retryCount = (object.getInt("type"));//文件类型
                            task.startOffset = (DeviceInfo.parseDateToMillis(object.getString("takeEffectTime"),"yyyy-MM-dd HH:mm:ss"));//生效时间
                            task.totalBytes = (DeviceInfo.parseDateToMillis(object.getString("failureTime"),"yyyy-MM-dd HH:mm:ss"));//失效时间
                            task.status = (object.getInt("isDefault"));//是否默认
                            //只保留默认的、还没失效的或失效时间为0的
                            if (task.status == 1 || (task.totalBytes > currentTime ) || task.totalBytes == 0) {
                                taskList.add(task);
                            }
                        }
                        if (taskList.size() > 0) {
                            showAd();
                        } else {
                            startCountdown();
                        }
                    }else{
                        startCountdown();
                    }
                } catch (JSONException e) {
                    startCountdown();
                }
            }

            @Override
            public void onFailure(String message,int code) {
                startCountdown();
            }
        });
    }

    /**
     * The TBS settings are passed before initX5Environment starts. The callbacks ignore whether
     * the X5 core or the system WebView ends up in use.
     */
    private void initX5Core() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //非X5内核时arg0为false,X5内核为true
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);

        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }

    /**
     * An intent with a URI scheme is forwarded as web data, and any other intent is treated as a
     * relaunch. Both paths finish this activity.
     */
    private void handleIntent(){
        String scheme = getIntent().getScheme();
        if(!TextUtils.isEmpty(scheme)){
            dispatchWebData();
        }else{
            handleLaunch();
        }
    }

    private void handleLaunch(){
        // An intent that brought the existing task to the front finishes at once; otherwise the
        // login state is checked first. Both branches finish.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
        }else{
            // 检查用户登录状态
            UserSession.isLoggedIn();
            finish();
        }
    }

    private void dispatchWebData(){
        Uri uri = getIntent().getData();
        Intent intent =  new Intent("com.tencent.liteav.action.WED_DATA");
        intent.setData(uri);
        // From Android 8, manifest receivers no longer get implicit broadcasts, so the receiver in
        // this package is named explicitly. On older versions the action alone reaches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setComponent(new ComponentName(getPackageName(), "com.tencent.liteav.demo.player.expand.webdata.reveiver.WebDataReceiver"));
        }
        sendBroadcast(intent);
        finish();
    }

    /**
     * A null activity counts as destroyed. isDestroyed exists only from API 17, so older versions
     * rely on isFinishing alone.
     */
    public static boolean isActivityDestroyed(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity == null || activity.isFinishing() || activity.isDestroyed();
        } else {
            return (activity == null || activity.isFinishing());
        }
    }

    /**
     * Deletes recursively, with files first and then the emptied directory. A directory that
     * cannot be listed is left as it is.
     */
    public static void deleteDirectory(File f) {
        // Null, missing and non-directory arguments are ignored, so a plain file passed in is not
        // deleted.
        if (f != null && f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectory(file);
                }
            }
            f.delete();
        }
    }

    @NonNull
    @Override
    public ImmersionBar configImmersionBar() {
        // Hides the system bars so the splash fills the whole screen.
        return super.configImmersionBar().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * Picks one entry: the last default entry, unless some non-default entry has already started,
     * in which case the last such entry wins. Example: default A, B started yesterday and C
     * starting tomorrow gives B; with only A and C it gives A. A non-default entry that has not
     * started is never chosen.
     */
    private void showAd() {
        TaskState activeTask = null;
        for (TaskState task : taskList) {
            if (task.status == 1) {
                currentTask = task;
            } else {
                if (task.startOffset < System.currentTimeMillis()) {
                    activeTask = task;
                }
            }
        }
        if (activeTask != null) {
            currentTask = activeTask;
        }
        if (currentTask == null) {
            startCountdown();
        } else {
            //判断当前任务类型
            //3为视频任务
            if (currentTask.retryCount == 3) {
                splashImage.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    splashVideo.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                }
                //设置视频路径播放器
                Uri uri = Uri.parse(currentTask.tag);
                splashVideo.setVideoURI(uri);
                //创建媒体信息检索器对象
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    //检索器配置为指定路径视频的源
                    retriever.setDataSource(currentTask.tag, new HashMap<String, String>());

                    //获取第一帧的图片
                    Bitmap bitmap = retriever.getFrameAtTime();
                    splashImage.setImageBitmap(bitmap);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } finally {
                    //释放
                    try {
                        retriever.release();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
                //获取焦点
                splashVideo.requestFocus();
                //开始播放
                splashVideo.start();
            } else {
                splashImage.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                // Glide cannot load into a destroyed activity's context, so loading stops here.
                if (isActivityDestroyed((Activity) context)) {// 页面已销毁时不再加载图片
                    return;
                }
                //图片加载
                Glide.with(context).load(currentTask.tag).placeholder(R.drawable.transparent_selector).listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                splashImage.setVisibility(View.GONE);
                                startCountdown();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Same countdown as startCountdown, but defu_bg stays hidden
                                // so the loaded ad image stays visible while the count
                                // runs.
                                skipText.setText("点击跳过" + secondsLeft);
                                skipText.setVisibility(View.VISIBLE);
                                startTimer = new Timer();
                                startTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        BaseAppApplication.runOnMainThread(() -> {
                                            secondsLeft--;
                                            if (secondsLeft == 0) {
                                                finishSplash();
                                            }
                                            skipText.setText("点击跳过" + secondsLeft);
                                        });
                                    }
                                }, 1000, 1000);
                                // Returning false lets Glide put the drawable into splashImage
                                // itself.
                                return false;
                            }
                        }
                ).into(splashImage);
            }
        }
    }

}
