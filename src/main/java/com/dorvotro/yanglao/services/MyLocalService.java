package com.dorvotro.yanglao.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorvotro.yanglao.app.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import app.core.main.http.VersionApi;
import app.core.main.http.VersionCallback;
import app.session.UserSession;

/**
 * 工单轨迹服务：用户有未签出的工单（waitnoSet + 用户id，每个工单号 → 签入时间）时，
 * 每 traceFrequency 秒定位一次，把位置和未签出的工单号上报给服务器；没有未签出的工单时服务停止。
 * 上报：POST {@link AppConfig#TRACE_URL}，JSON：
 * {"userId":"..","workNos":[{"workNo":"..","time":"yyyy-MM-dd HH:mm:ss"}],
 *  "longitude":..,"latitude":..,"address":"..","accuracy":..,"locationTime":"yyyy-MM-dd HH:mm:ss"}
 */
public class MyLocalService extends Service implements AMapLocationListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locateTask = this::locate;
    private AMapLocationClient locationClient;

    public static void start(Context context) {
        context.startService(new Intent(context, MyLocalService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MyLocalService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setMockEnable(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(locateTask);
        if (openWorkNos().isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        handler.post(locateTask);
        return START_STICKY;
    }

    /** 定位一次，traceFrequency 秒后再来 */
    private void locate() {
        if (openWorkNos().isEmpty()) {
            stopSelf();
            return;
        }
        locationClient.startLocation();
        int traceFrequency = PreferenceManager.getInstance().getStore().getInt("traceFrequency", 60);
        handler.postDelayed(locateTask, traceFrequency * 1000L);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        Set<String> workNos = openWorkNos();
        if (location == null || location.getErrorCode() != 0 || workNos.isEmpty()) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            JSONArray works = new JSONArray();
            for (String workNo : workNos) {
                JSONObject work = new JSONObject();
                work.put("workNo", workNo);
                work.put("time", format.format(new Date(PreferenceManager.getInstance().getStore().getLong(workNo, 0))));
                works.put(work);
            }
            JSONObject report = new JSONObject();
            report.put("userId", UserSession.getUserId());
            report.put("workNos", works);
            report.put("longitude", location.getLongitude());
            report.put("latitude", location.getLatitude());
            report.put("address", location.getAddress());
            report.put("accuracy", location.getAccuracy());
            report.put("locationTime", format.format(new Date(location.getTime())));
            VersionApi.post(AppConfig.TRACE_URL, report.toString(), new VersionCallback() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFailure(String s, int code) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 工单签出后，没有未签出的工单就停止服务 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        if (messageWrap.code == 3002 && openWorkNos().isEmpty()) {
            stopSelf();
        }
    }

    private Set<String> openWorkNos() {
        return PreferenceManager.getInstance().getStore().getStringSet("waitnoSet" + UserSession.getUserId(), new HashSet<>());
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(locateTask);
        locationClient.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
