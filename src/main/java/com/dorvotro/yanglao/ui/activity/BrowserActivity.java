/*
 * Hosts the app's web front end in a BrowserView and acts as the native side of its page bridge:
 * the page calls in through JsBridge and the public methods here, and answers go back as
 * evaluateJavascript calls to named page functions such as getBleLocation, bleSendData,
 * cameraCallback or getLocation. Bluetooth work is split between scanning, where a BleScanner
 * listener and a platform LE scan feed the same matching logic, and a started-and-bound
 * BleConnectionService whose broadcasts are relayed to the page. The fields bleInfoList,
 * boundBleAddresses, bleDeviceMaps, bleSearching, bleMatched, scanPending and elapsedSeconds carry
 * one search's state between the scan callbacks and a one-second timeout loop. Results from
 * launched screens return through onActivityResult keyed by request code, and push payloads wait
 * in AppConfig.pendingPushData until onPageFinished marks the page ready. initView has to create
 * browserView before initData runs setupWebView, which uses it.
 */
package com.dorvotro.yanglao.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.huawei.hms.mlplugin.card.bcr.MLBcrCapture;
import com.huawei.hms.mlplugin.card.bcr.MLBcrCaptureConfig;
import com.huawei.hms.mlplugin.card.bcr.MLBcrCaptureFactory;
import com.huawei.hms.mlplugin.card.bcr.MLBcrCaptureResult;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCapture;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureConfig;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureFactory;
import com.huawei.hms.mlplugin.card.icr.cn.MLCnIcrCaptureResult;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sensetime.liveness.sample.module.SilentActivity;
import com.sensetime.liveness.sample.utils.PermissionHelper;
import com.sensetime.liveness.sample.utils.PreferenceUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewDatabase;
import com.dorvotro.base.app.BaseAppApplication;
import com.dorvotro.yanglao.AppApplication;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;
import com.dorvotro.yanglao.app.MessageWrap;
import com.dorvotro.yanglao.other.easypermission.GrantResult;
import com.dorvotro.yanglao.services.BleConnectionService;
import com.dorvotro.yanglao.services.RecordingService;
import com.dorvotro.yanglao.webjs.JsBridge;
import com.dorvotro.yanglao.widget.BrowserView;
import com.dorvotro.yanglao.widget.StatusLayout;

import app.core.base.BaseDialog;
import app.core.base.RequestCode;
import app.core.base.dialog.MessageDialog;
import app.core.common.PermissionCallback;
import app.core.common.PreferenceManager;
import app.core.main.action.StatusAction;
import app.core.main.ble.BleScanner;
import app.core.main.config.AppConfig;
import app.browser.camera.KeyboardResizeHelper;
import app.core.main.http.VersionApi;
import app.core.main.http.VersionCallback;
import app.session.UserSession;
import app.core.main.ui.dialog.InputDialog;
import app.core.main.ui.dialog.MenuDialog;
import app.core.main.ui.dialog.UpdateDialog;
import app.util.BatteryHelper;
import app.util.ClickRateLimiter;
import app.util.DeviceInfo;
import app.util.HttpDownloader;
import app.util.ImageUtils;
import app.core.main.util.JsonUtil;
import app.core.main.util.NfcHelper;
import app.core.main.util.NotificationHelper;
import app.core.main.util.permission.EasyPermission;
import app.update.permission.NextActionCallback;
import app.update.permission.PermissionRequester;
import app.update.permission.PermissionResultListener;
import app.face.capture.data.FaceImageHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StatusAction so getStatusLayout supplies the layout behind showLoading, showComplete
 * and showError, and OnRefreshListener so a pull on the refresh layout reloads the current page.
 */
public class BrowserActivity extends AppActivity implements StatusAction, OnRefreshListener {

    /**
     * Intent extra key for the raw push JSON. initData and onNewIntent remove it after reading, so
     * a later getIntent() on the same intent no longer carries the payload and it is not handled
     * twice.
     */
    public static final String EXTRA_PUSH_DATA = "extra_push_data";

    public StatusLayout statusLayout;
    public ProgressBar progressBar;

    /**
     * Read at call time by every page call in this class; recreateBrowserView replaces it with a
     * new instance and calls setupWebView again, so callbacks reach whichever view is current.
     */
    public BrowserView browserView;
    /**
     * Created anew by each setupWebView call and shared with JsBridge; onRequestPermissionsResult
     * forwards grant results to it, and its success callback for type 166 starts the face check
     * screen.
     */
    public PermissionHelper permissionHelper;
    public String logTag = "myTag";

    /**
     * Addresses found in the current search, kept free of repeats by the contains check in both
     * scan callbacks. It goes to the page through List.toString, so "bleInfo" looks like
     * "[AA:BB:CC:DD:EE:FF, 11:22:33:44:55:66]". Created at the end of initData and cleared by
     * onBleScanResult when the cached search window has ended or a target device is given.
     */
    public List<String> bleInfoList;

    /**
     * Copy of the address list the page passed to onBleScanResult. Used when no target device map
     * exists: a scanned address equal to one of these ends the scan and reports the list to the
     * page.
     */
    public List<String> boundBleAddresses;

    /**
     * Copies of the device maps the page passed to onBleScanResult. Only element 0 is consulted,
     * through its "bleNo" key (address to connect) and "careId" key (passed to the service with
     * the connect and reports).
     */
    public List<Map> bleDeviceMaps;

    /**
     * True once the current search has produced an answer for the page (a match, a scan-finished
     * report, a notification or a connect timeout). The timeout loop in initData sends its
     * fallback getBleLocation call only while this is false; onBleScanResult resets it.
     */
    public boolean bleSearching;

    /**
     * Set when a connect to the target device has been started, so further sightings of the same
     * address, for example from the second scanner, return before calling connectBle again. Reset
     * by onBleScanResult for a new search.
     */
    public boolean bleMatched;

    /**
     * Name of the page function that receives video playback progress. Set by playVideo, then
     * cleared by sendPlaybackProgress after the call or by onActivityResult when request 11023
     * returns without a result, so one video result reaches at most one callback.
     */
    public String pendingCallback;

    // 经度
    public double longitude = 0.0;
    // 纬度
    public double latitude = 0.0;

    /**
     * Set together with latitude and longitude from a successful fix in locationListener.
     */
    public String address = "";

    /**
     * Seconds counted by the loop in initData while scanPending is true; checkBluetoothAndScan
     * resets it to 0. The check runs before the increment, so with a timeout of 10 the value
     * reaches 11 after eleven ticks and the twelfth tick stops the scan, roughly twelve seconds
     * after it started.
     */
    public Integer elapsedSeconds = 0;

    /**
     * True from checkBluetoothAndScan until the timeout loop ends the search; while false the loop
     * neither counts nor stops scans.
     */
    public boolean scanPending = false;
    //当前网页地址
    public String pageUrl = "";

    /**
     * Set by onPageFinished. onNewIntent uses it to choose between sending a push to the page at
     * once and stashing it in AppConfig.pendingPushData for deliverPendingPush.
     */
    public boolean pageReady = false;

    /**
     * Helper scanner created in initData and started by startBleScan; code that ends a search
     * stops both it and the platform LE scan, because both run at once.
     */
    public BleScanner bleScanner;

    /**
     * Set from the binder in onServiceConnected and still set after a disconnect, so callers such
     * as connectBle, sendBleData and writeCharacteristic test serviceBound before using it.
     */
    public BleConnectionService bleService;
    public boolean serviceBound = false;

    // 内存映射里出现即视为被注入（Frida、Xposed、Substrate）
    public Set<String> suspiciousMapKeywords = new java.util.HashSet<>(java.util.Arrays.asList("frida", "XposedBridge", "substrate"));

    /**
     * Start intent for RecordingService, created in startRecording and kept so
     * stopRecordingAndSend can stop the same service.
     */
    public Intent recordingIntent;

    /**
     * Connection used by initData and restartBleService to bind BleConnectionService and unbound
     * in onDestroy. The binder cast assumes an in-process bind to that service, which hands out
     * its LocalBinder.
     */
    public final ServiceConnection bleServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BleConnectionService.LocalBinder binder = (BleConnectionService.LocalBinder) service;
            bleService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; bleService keeps the old reference, which is why callers
            // test serviceBound rather than null.
            serviceBound = false;
        }
    };

    /**
     * Created and registered by registerBleReceiver during initData and unregistered in onDestroy.
     */
    public BroadcastReceiver bleReceiver;

    /**
     * Routes the BLE service's broadcast actions to the handlers below; BLE_SERVICES_DISCOVERED
     * and BLE_DATA_SENT are in the filter but fall through to the default case.
     */
    private void registerBleReceiver() {
        bleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A broadcast with no action carries nothing to route, and a null string cannot be
                // used as a switch key.
                if (action == null) {
                    return;
                }

                switch (action) {
                    case "BLE_CONNECTED":
                        notifyBleConnected();
                        break;

                    case "BLE_DISCONNECTED":
                        notifyBleDisconnected();
                        break;

                    // Notifications being enabled counts as a successful connection:
                    // notifyBleStatus sends status 1 to getBleLocation.
                    case "BLE_NOTIFICATION_ENABLE":
                        notifyBleStatus(true);
                        break;

                    case "BLE_DATA_RECEIVED":
                        byte[] data = intent.getByteArrayExtra("data");
                        String uuid = intent.getStringExtra("uuid");
                        showBleStatus(data, uuid);
                        break;

                    // A notification from the device answers the search, so bleSearching is set to
                    // keep the timeout loop from sending its fallback, and the bytes go to the
                    // page as hex text and raw bytes through onBroadcastBytes.
                    case "BLE_NOTIFICATION_RECEIVED":
                        bleSearching = true;

                        byte[] value = intent.getByteArrayExtra("data");
                        String address = intent.getStringExtra("uuid");

                        showBleData(value, address);
                        onBroadcastBytes(value);

                        break;

                    // A service error is reported the same way as a connect timeout: a toast and
                    // getBleLocation with status 0.
                    case "BLE_ERROR":
                        notifyBleConnectTimeout();
                        break;

                    default:
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("BLE_CONNECTED");
        filter.addAction("BLE_DISCONNECTED");
        filter.addAction("BLE_DATA_RECEIVED");
        filter.addAction("BLE_NOTIFICATION_RECEIVED");
        filter.addAction("BLE_NOTIFICATION_ENABLE");
        filter.addAction("BLE_SERVICES_DISCOVERED");
        filter.addAction("BLE_DATA_SENT");
        filter.addAction("BLE_ERROR");
        // From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app. Older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bleReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bleReceiver, filter);
        }
    }

    // 经典蓝牙搜索到的设备
    public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Without fine location permission the found device is dropped before its name or
                // address is read.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String name = device.getName();
                String address = device.getAddress();
                bleInfoList.add(address);
            } else {
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action);
            }
        }
    };

    /**
     * scanNfc enables its reader, onPause disables it, and onNewIntent asks it for the tag id.
     */
    public final NfcHelper nfcHelper = new NfcHelper();

    // 录音开关
    public boolean recording = false;

    // 定位
    public AMapLocationClient locationClient = null;

    /**
     * Platform LE scan callback started by startBleScan. Its matching logic is the same as the
     * BleScanner listener there, and both share bleInfoList, so an address found by either scanner
     * is recorded once.
     */
    public ScanCallback bleScanCallback = new ScanCallback() {
        @SuppressLint("LongLogTag")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            BluetoothDevice device = result.getDevice();

            // Matching runs only when a new address joins bleInfoList; repeat results for a known
            // address skip all of it.
            if (!device.getAddress().equals("") && device.getAddress() != null && !bleInfoList.contains(device.getAddress())) {
                bleInfoList.add(device.getAddress());

                // 0 means no match yet, 1 means the target map's "bleNo" is in bleInfoList, 2
                // means a bound address is in it. For example, with target "AA:..:01" and
                // bleInfoList ["BB:..:02", "AA:..:01"], the loop sets 1 on the second entry.
                int matchStatus = 0;

                // 匹配成功的逻辑
                if (bleDeviceMaps.size() > 0) {
                    for (String scanaddress : bleInfoList) {
                        if (scanaddress.equals(bleDeviceMaps.get(0).get("bleNo").toString())) {
                            // 匹配成功直接连接蓝牙
                            matchStatus = 1;
                            break;
                        }
                    }
                } else {
                    //扫描过滤的地址
                    for (String scanaddress : bleInfoList) {
                        // The break leaves only the inner loop, but once matchStatus is 2 nothing
                        // resets it, so the result is the same.
                        for (String boundAddress : boundBleAddresses) {
                            if (scanaddress.equals(boundAddress)) {
                                matchStatus = 2;
                                break;
                            }
                        }
                    }
                }

                // 如果需要匹配的地址
                if (bleDeviceMaps.size() > 0) {
                    if (matchStatus == 1) {
                        stopBleScan();
                        if (bleScanner != null) {
                            bleScanner.stopScan();
                        }

                        // The scans are stopped before this guard, so a late repeat sighting still
                        // stops scanning but does not start a second connect.
                        if (bleMatched == true) {
                            return;
                        }

                        bleMatched = true;

                        bleSearching = true;

                        // connectBle does nothing unless the service is bound; its failure path
                        // restarts the service and reports a connect timeout three seconds later.
                        connectBle(bleDeviceMaps.get(0).get("bleNo").toString(), UUID.fromString(AppConfig.BLE_SERVICE_UUID), UUID.fromString(AppConfig.BLE_NOTIFY_UUID), bleDeviceMaps.get(0).get("careId").toString());

                    }
                } else {
                    if (matchStatus == 2) {
                        stopBleScan();
                        if (bleScanner != null) {
                            bleScanner.stopScan();
                        }

                        bleSearching = true;

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Stores a deadline of now plus AppConfig.BLE_SEARCH_INTERVAL.
                                    // Until then, onBleScanResult keeps bleInfoList for a new
                                    // search that has no target map; with a 60000 ms interval, a
                                    // search started 30 s later begins with the addresses already
                                    // found.
                                    PreferenceManager.getInstance().getStore().putLong("ty_ble_search", System.currentTimeMillis() + AppConfig.BLE_SEARCH_INTERVAL);
                                    JSONObject nfcObj = new JSONObject();
                                    nfcObj.put("bleInfo", bleInfoList.toString());
                                    nfcObj.put("type", 0);
                                    // The JSON sits inside a single-quoted page string, e.g.
                                    // getBleLocation('{"bleInfo":"[AA:BB:CC:DD:EE:FF]","type":0}');
                                    // the payload uses double quotes, so the single quotes stay
                                    // balanced.
                                    String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                                    browserView.evaluateJavascript(url, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };


    /**
     * Only the base behaviour runs here; NFC reading is turned on by scanNfc rather than on
     * resume.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the NfcHelper reader setup while the activity is not in the foreground.
        nfcHelper.disableForeground(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.browser_activity;
    }

    /**
     * Order matters: the loading state is shown until onPageFinished, EventBus registration
     * enables onGetMessage (undone in onDestroy), setupWebView starts the page load, and a push in
     * the launch intent is stashed for after that load. It then starts the timeout loop, starts
     * and binds the BLE service, registers its receiver and creates the scanner and address list.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initData() {
        showLoading();
        // 注册EventBus
        EventBus.getDefault().register(this);

        nfcHelper.init(this);

        checkNotificationSettings();

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pageUrl = AppConfig.WEB_URL;

        setupWebView();
        //网页没加载之前判断是否存在需要推送的消息
        String pushData = getIntent().getStringExtra(EXTRA_PUSH_DATA);
        if (!TextUtils.isEmpty(pushData)) {
            // The page cannot take the push yet, so it waits in AppConfig.pendingPushData until
            // onPageFinished calls deliverPendingPush.
            AppConfig.pendingPushData = pushData;
            getIntent().removeExtra(EXTRA_PUSH_DATA);
        }

        // 每秒检查一次蓝牙扫描是否超时
        Handler elapsedHandler = new Handler();
        elapsedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // Ends a scan that found no match within AppConfig.BLE_SCAN_TIMEOUT seconds: both
                // scanners stop and the counter and pending flag reset so the loop goes idle.
                if ((elapsedSeconds > AppConfig.BLE_SCAN_TIMEOUT) && (scanPending == true)) {
                    // 在扫描时间内没有找到任何设备服务
                    stopBleScan();
                    if (bleScanner != null) {
                        bleScanner.stopScan();
                    }
                    elapsedSeconds = 0;
                    scanPending = false;

                    // Only a search that no other path has answered gets this fallback: a toast
                    // when nothing was found, then getBleLocation type 0 with whatever addresses
                    // were collected.
                    if (bleSearching == false) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (bleInfoList.size() == 0) {
                                        ToastUtils.show("请确认蓝牙权限是否开启");
                                    }
                                    JSONObject nfcObj = new JSONObject();
                                    nfcObj.put("bleInfo", bleInfoList.toString());
                                    nfcObj.put("type", 0);
                                    String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                                    browserView.evaluateJavascript(url, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                if (scanPending == true) {
                    elapsedSeconds += 1;
                }
                // Reposted every tick, idle or not; the isDestroyed check at the top ends the
                // loop.
                elapsedHandler.postDelayed(this, 1000);
            }
        }, 1000);

        // Started before binding so the service keeps running after unbindService in onDestroy.
        // From API 26 startForegroundService is used, and the platform then expects the service to
        // call startForeground promptly.
        Intent bleIntent = new Intent(this, BleConnectionService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(bleIntent);
        } else {
            startService(bleIntent);
        }

        bindService(bleIntent, bleServiceConnection, Context.BIND_AUTO_CREATE);

        registerBleReceiver();

        bleScanner = new BleScanner(this);
        bleInfoList = new ArrayList<>();
    }

    /**
     * The BrowserView is built in code and added to statusLayout, so the status layout's loading
     * and error views sit around the page.
     */
    @Override
    public void initView() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        progressBar = findViewById(R.id.pb_browser_progress);

        // 初始化 BrowserView
        browserView = new BrowserView(this);
        statusLayout.addView(browserView);
        ((RefreshLayout) findViewById(R.id.rl_browser_refresh)).setOnRefreshListener(this);

        KeyboardResizeHelper.attach(this);

        // Drawing system bar backgrounds must be enabled for setNavigationBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 将导航栏设置为白色背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
    }

    /**
     * setIntent makes getIntent() return this newest intent. A push payload is handled and returns
     * early; any other intent is treated as an NFC tag and its id goes to the page through
     * nfcCallback.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        String pushData = intent.getStringExtra(EXTRA_PUSH_DATA);
        if (!TextUtils.isEmpty(pushData)) {
            intent.removeExtra(EXTRA_PUSH_DATA);
            // Before the first page load finishes, the push waits for deliverPendingPush;
            // afterwards it goes straight to the page.
            if (pageReady) {
                deliverPushNotification(pushData);
            } else {
                AppConfig.pendingPushData = pushData;
            }
            return;
        }

        String nfcid = nfcHelper.readNfcId(intent);
        String url = "javascript:nfcCallback('" + nfcid + "')";
        browserView.evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });

    }

    /**
     * Shows its prompt only when the overlay permission is missing; confirming asks for it through
     * XXPermissions, and the grant callback takes no further action.
     */
    private void requestOverlayPermission() {
        if (!XXPermissions.isGranted(this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW})) {
            new MessageDialog.Builder(mActivity)
                    .setTitle("\u63d0\u793a")
                    .setMessage("\u4e3a\u4fdd\u8bc1\u5bf9\u517b\u8001\u670d\u52a1\u8d28\u91cf\u76d1\u7ba1\u8981\u6c42\uff0c\u8bf7\u5141\u8bb8\u5e94\u7528\u60ac\u6d6e\u7a97\u6743\u9650")
                    .setConfirm("\u524d\u5f80\u8bbe\u7f6e")
                    .setCancel("\u6682\u4e0d")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            XXPermissions.with(mActivity)
                                    .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    })
                    .show();
        }
    }

    /**
     * An empty "checkAppTOGet" preference means the background-run prompts have not been dealt
     * with. Confirming opens the auto-start settings and stores "check" so neither this prompt nor
     * checkBackgroundRunning asks again; cancelling stores nothing, so the prompt returns on a
     * later launch.
     */
    private void checkBatteryManager() {
        if (TextUtils.isEmpty(PreferenceManager.getInstance().getStore().getString("checkAppTOGet", ""))) {
            new MessageDialog.Builder(mActivity)
                    .setTitle("\u63d0\u793a")
                    .setMessage("\u4e3a\u4fdd\u8bc1\u5bf9\u517b\u8001\u670d\u52a1\u8d28\u91cf\u76d1\u7ba1\u8981\u6c42\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e"
                            + getString(R.string.app_name) + "\u7535\u6c60\u7ba1\u7406\u72b6\u6001")
                    .setConfirm("\u524d\u5f80\u8bbe\u7f6e")
                    .setCancel("\u6682\u4e0d")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            BatteryHelper.openAutoStartSettings();
                            PreferenceManager.getInstance().getStore().putString("checkAppTOGet", "check");
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    })
                    .show();
        }
    }

    /**
     * First step of a prompt chain run on start: notifications off leads to a settings prompt; on
     * API 26+ with notifications on, the "high_system" channel's importance is checked; each path
     * then goes on to checkBackgroundRunning, which may go on to checkBatteryManager.
     */
    private void checkNotificationSettings() {
        if (!NotificationHelper.isEnabled(mContext)) {
            new MessageDialog.Builder(mActivity)
                    .setTitle("\u63d0\u793a")
                    .setMessage("\u60a8\u672a\u63d0\u4f9b\u901a\u77e5\u680f\u63d0\u9192\u529f\u80fd\uff0c\u5efa\u8bae\u6253\u5f00\uff0c\u5426\u5219\u5c06\u4e0d\u80fd\u53ca\u65f6\u4e3a\u60a8\u670d\u52a1")
                    .setConfirm("\u524d\u5f80\u8bbe\u7f6e")
                    .setCancel("\u6682\u4e0d")
                    .setCanceledOnTouchOutside(true)
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            NotificationHelper.openSettings(mContext);
                            checkBackgroundRunning();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    })
                    .show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The "high_system" channel must already exist here, because its importance is read
            // directly. An importance below IMPORTANCE_LOW (that is, none or min) gets a dialog
            // that cannot be dismissed and has no cancel button.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel("high_system").getImportance() < NotificationManager.IMPORTANCE_LOW) {
                new MessageDialog.Builder(mActivity)
                        .setTitle("\u63d0\u793a")
                        .setMessage("\u5373\u65f6\u97f3\u89c6\u9891\u901a\u77e5\u672a\u8bbe\u7f6e\u4f18\u5148\u901a\u77e5\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e")
                        .setConfirm("\u524d\u5f80\u8bbe\u7f6e")
                        .setCancel(null)
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                NotificationHelper.openSettings(mContext);
                                checkBackgroundRunning();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                            }
                        })
                        .show();
            } else {
                checkBackgroundRunning();
            }
        } else {
            checkBackgroundRunning();
        }
    }

    /**
     * Runs only on API 23+ while "checkAppTOGet" is empty. If the app is not yet exempt from
     * battery optimisation, cancelling stores "check", which stops this prompt and
     * checkBatteryManager later, while confirming requests the exemption and moves on. An app that
     * is already exempt goes straight to checkBatteryManager.
     */
    private void checkBackgroundRunning() {
        String checked = PreferenceManager.getInstance().getStore().getString("checkAppTOGet", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && TextUtils.isEmpty(checked)) {
            if (!BatteryHelper.isIgnoringBatteryOptimizations(mContext)) {
                new MessageDialog.Builder(mActivity)
                        .setTitle("\u63d0\u793a")
                        .setMessage("\u4e3a\u4fdd\u8bc1\u5bf9\u517b\u8001\u670d\u52a1\u8d28\u91cf\u76d1\u7ba1\u8981\u6c42\uff0c\u8bf7\u5141\u8bb8"
                                + getString(R.string.app_name) + "\u4e00\u76f4\u5728\u540e\u53f0\u8fd0\u884c")
                        .setConfirm("\u524d\u5f80\u8bbe\u7f6e")
                        .setCancel("\u6682\u4e0d")
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                PreferenceManager.getInstance().getStore().putString("checkAppTOGet", "check");
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                BatteryHelper.requestIgnoreBatteryOptimizations(mContext);
                                checkBatteryManager();
                            }
                        })
                        .show();
            } else {
                checkBatteryManager();
            }
        }
    }

    /**
     * Wires the current browserView and loads pageUrl; called from initData and again by
     * recreateBrowserView for each new view, so each view gets fresh clients, a new
     * PermissionHelper and a new JsBridge.
     */
    private void setupWebView() {
        PreferenceUtil.init(this);

        // 注册生命周期
        browserView.setLifecycleOwner(this);
        browserView.setBrowserViewClient(new ViewClient());
        browserView.setBrowserChromeClient(new ChromeClient(browserView));

        // 初始化PermissionHelper
        permissionHelper = new PermissionHelper(this, new PermissionHelper.OnPermissionListener() {
            @Override
            public void onPermissionSuccess(int type) {
                // Permission request type 166 leads to the face check: the "faceCamera" and
                // "memberType" preferences (0 when unset) are passed to SilentActivity, whose
                // result comes back to onActivityResult as RequestCode.FACE_CHECK.
                if (type == 166) {
                    int faceCamera = PreferenceManager.getInstance().getStore().getInt("faceCamera", 0);
                    int memberType = PreferenceManager.getInstance().getStore().getInt("memberType", 0);

                    Intent intent = new Intent(getContext(), SilentActivity.class);
                    intent.putExtra("camera", faceCamera);
                    intent.putExtra("memberType", memberType);

                    getActivity().startActivityForResult(intent, RequestCode.FACE_CHECK);
                }
            }

            @Override
            public void onPermissionFail(int type) {
            }
        });
        // JS调用
        browserView.addJavascriptInterface(new JsBridge(mContext, permissionHelper), "android");

        // 获取缓存策略
        int cacheType = PreferenceManager.getInstance().getStore().getInt("cacheType", 0);
        // A cacheType preference of 1 empties the WebView cache before the page loads; other
        // values keep it.
        if (cacheType == 1) {
            // 清除缓存
            browserView.clearCache(true);
        }

        // 打开页面
        browserView.loadUrl(pageUrl);
    }

    private void notifyBleConnected() {
        runOnUiThread(() -> {
        });
    }

    private void notifyBleDisconnected() {
        runOnUiThread(() -> {
        });
    }

    /** 没有有效数据 */
    private void notifyBleNoData() {
        runOnUiThread(() -> {
        });
    }

    /**
     * Runs three seconds after a failed write in sendBleData, once restartBleService has run: a
     * toast, then bleSendData with status 99 so the page knows the command did not go through.
     */
    private void notifyBleOperationTimeout() {
        runOnUiThread(() -> {
            ToastUtils.show("操作超时,请重试");

            try {

                JSONObject nfcObj = new JSONObject();
                nfcObj.put("bleInfo", bleInfoList.toString());
                nfcObj.put("type", 0);
                nfcObj.put("status", 99);

                String url = "javascript:bleSendData('" + nfcObj.toString() + "')";
                browserView.evaluateJavascript(url, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    /** 蓝牙连接超时 */
    private void notifyBleConnectTimeout() {
        runOnUiThread(() -> {
            ToastUtils.show("连接超时,请重试");

            try {
                bleSearching = true;

                JSONObject nfcObj = new JSONObject();
                nfcObj.put("bleInfo", bleInfoList.toString());
                nfcObj.put("type", 0);
                nfcObj.put("status", 0);

                String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                browserView.evaluateJavascript(url, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * The web history is tried first; only at its start does the back press move toward closing
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (exitBrowserHistory()) {
            return;
        }
        exitOnBack();
    }

    /**
     * The back key is sent to onBackPressed and consumed, so the base class does not also handle
     * it and close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean exitBrowserHistory() {
        if (!canGoBackInWebView()) {
            return false;
        }
        browserView.goBack();
        return true;
    }

    /**
     * Checks the copied history list first: index 0 is the first page, so an index above 0 means
     * there is a page to return to. After loading page A and then B, the index is 1 and this
     * returns true. canGoBack() decides when no list is available.
     */
    private boolean canGoBackInWebView() {
        WebView webView = browserView;
        if (webView == null) {
            return false;
        }
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        if (backForwardList != null && backForwardList.getCurrentIndex() > 0) {
            return true;
        }
        return browserView.canGoBack();
    }

    /**
     * The activity finishes only when ClickRateLimiter.isFastClick() reports true; otherwise the
     * exit hint is shown and it stays open.
     */
    private void exitOnBack() {
        if (!ClickRateLimiter.isFastClick()) {
            toast(R.string.home_exit_hint);
            return;
        }
        finish();
    }

    private void reloadPage() {
        browserView.reload();
    }

    /**
     * The title bar's right button throws the page away and rebuilds it through
     * recreateBrowserView.
     */
    @Override
    public void onRightClick(View view) {
        recreateBrowserView();
    }

    /**
     * Unlike the back key, the left title button finishes at once, with no exit hint, when there
     * is no web history to go back through.
     */
    @Override
    public void onLeftClick(View view) {
        if (exitBrowserHistory()) {
            return;
        }
        finish();
    }

    /**
     * Dispatches results by request code. Login and settings results rebuild the page; 11022,
     * 11023, 11021 and 11003 are handled before the null-data check. Later codes read extras and
     * so need non-null data. Image results go back as base64 data URLs to the page callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == RequestCode.LOGIN && resultCode == RESULT_OK) {
            // 重新加载
            recreateBrowserView();
        }
        if (requestCode == RequestCode.SETTING && resultCode == RESULT_OK) {
            recreateBrowserView();
        }
        // The crop screen returns JPEG bytes under "cropped_image"; this branch reads data without
        // a null check, so the OK result for 11022 must carry an intent.
        if (requestCode == 11022 && resultCode == RESULT_OK) {
            byte[] croppedImageBytes = data.getByteArrayExtra("cropped_image");
            if (croppedImageBytes != null) {
                // The bytes are decoded into a Bitmap here and re-encoded with
                // ImageUtils.encodeBitmapScaled, whose text follows the data:image/jpg;base64,
                // prefix in scanOCRCallback.
                Bitmap croppedImage = BitmapFactory.decodeByteArray(croppedImageBytes, 0, croppedImageBytes.length);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String encodedImage = ImageUtils.encodeBitmapScaled(croppedImage);
                            if (encodedImage != null) {
                                String url = "javascript:scanOCRCallback('data:image/jpg;base64," + encodedImage + "')";
                                browserView.evaluateJavascript(url, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // Any result other than OK with data clears pendingCallback, so a later playback result is
        // not sent to the callback of a video that was closed.
        if (requestCode == 11023) {
            if (resultCode == RESULT_OK && data != null) {
                int currentPosition = data.getIntExtra("position", 0);
                int completeFlag = data.getIntExtra("flag", 0);
                sendPlaybackProgress(currentPosition, completeFlag);
            } else {
                pendingCallback = null;
            }
        }
        // Bluetooth was switched on from openBluetoothSettings; the page gets the same
        // openBluetooth type 2 message it receives when Bluetooth was already on.
        if (requestCode == 11021 && resultCode == RESULT_OK) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject nfcObj = new JSONObject();
                        nfcObj.put("type", 2);
                        String url = "javascript:openBluetooth('" + nfcObj.toString() + "')";
                        browserView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (requestCode == 11003 && resultCode == RESULT_OK) {
            // The photo arrives through the static RequestCode.capturedBitmap rather than the
            // intent; the static is cleared once the page's callback returns, so it does not keep
            // the image in memory.
            Bitmap capturedBitmap = RequestCode.capturedBitmap;
            if (capturedBitmap != null) {
                String imgData = ImageUtils.encodeBitmapScaled(capturedBitmap);
                if (imgData != null) {
                    String cameraCall = "javascript:cameraCallback('data:image/jpg;base64," + imgData + "')";
                    browserView.evaluateJavascript(cameraCall, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            RequestCode.capturedBitmap = null;
                        }
                    });
                }
            }
        }
        // The branches below read extras from data, so a result without an intent goes straight to
        // the base class.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == 11004 && resultCode == RESULT_OK) {
            ArrayList<String> arrayList = data.getStringArrayListExtra("picture");
            if (arrayList != null) {
                // Only the first path in the "picture" list is sent to the page.
                String photoImage = ImageUtils.encodeImageFile(arrayList.get(0));

                if (photoImage != null) {
                    String url = "javascript:cameraCallback('data:image/jpg;base64," + photoImage + "')";
                    browserView.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        } else if (requestCode == 11002 && resultCode == RESULT_OK) {

            String qrcodeData = data.getStringExtra("qr_scan_result");

            // 转义后再拼进 JS 字符串，避免扫码内容破坏脚本
            String safeQrcode = qrcodeData != null ? qrcodeData.replace("\\", "\\\\").replace("'", "\\'") : null;
            String url = "javascript:scanQrCodeCallback('" + safeQrcode + "')";
            browserView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else if (requestCode == RequestCode.FACE_CHECK && resultCode == RESULT_OK) {
            // The face screen returns its verdict under "res" and the image bytes under "jpeg";
            // only "Success" with bytes present is handled, and only type "megLive" reaches
            // scanFaceCallback.
            String typeJs = data.getStringExtra("type");
            String status = data.getStringExtra("res");
            byte[] pic = data.getByteArrayExtra("jpeg");
            if ("Success".equals(status) && pic != null) {
                // 解码并重新压缩（调整质量以控制尺寸）
                String imgString = ImageUtils.recompressBytes(pic);
                if (typeJs != null) {
                    if (typeJs.equals("megLive")) {

                        String url = "javascript:scanFaceCallback('data:image/png;base64," + imgString + "')";
                        browserView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }

                // 清理静态引用，避免内存泄漏
                FaceImageHolder.imageBytes = null;
            }

        } else if (requestCode == RequestCode.LIVENESS && resultCode == RESULT_OK) {
            // Unlike FACE_CHECK, this result carries no image extra; the bytes come from the
            // static FaceImageHolder.imageBytes, which the liveness screen fills.
            String typeJs = data.getStringExtra("type");
            String status = data.getStringExtra("res");

            byte[] pic = FaceImageHolder.imageBytes;

            if ("Success".equals(status) && pic != null) {
                // 解码并重新压缩（调整质量以控制尺寸）
                String imgString = ImageUtils.recompressBytes(pic);
                if (typeJs != null) {
                    if (typeJs.equals("megLive")) {

                        String url = "javascript:scanFaceCallback('data:image/png;base64," + imgString + "')";
                        browserView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }

                // 清理静态引用，避免内存泄漏
                FaceImageHolder.imageBytes = null;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * EventBus handler run on the main thread; registered in initData and unregistered in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        switch (messageWrap.code) {
            case 1001:
                try {
                    JSONObject jsonObject = new JSONObject(messageWrap.getMsg());

                    String openId = jsonObject.getString("openid");
                    String nickname = jsonObject.getString("nickname");
                    Integer sex = jsonObject.getInt("sex");
                    String headimgurl = "";
                    if (jsonObject.has("headimgurl")) {
                        headimgurl = jsonObject.getString("headimgurl");
                    }
                    String unionid = jsonObject.getString("unionid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The message is URL-decoded as UTF-8 and passed through JSONObject.quote,
                    // which yields a double-quoted, escaped literal. So %7B%22a%22%3A1%7D becomes
                    // {"a":1} and the call is goWeChatLogin("{\"a\":1}").
                    String decodedUnionid = URLDecoder.decode(messageWrap.getMsg(), "UTF-8");
                    String weChatLogin = "javascript:goWeChatLogin(" + JSONObject.quote(decodedUnionid) + ")";
                    browserView.evaluateJavascript(weChatLogin, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            // 录音结束，把录音发送给页面
            case 1004:
                stopRecordingAndSend();
                break;
            // A recording failure reported by code 2004 tells the page through RecordErr; once the
            // page returns, the recording flag and the stored start time "elpased" are cleared,
            // the same reset as the other RecordErr paths.
            case 2004:
                ToastUtils.show("录音失败，请稍后重试");
                browserView.evaluateJavascript("javascript:RecordErr('{\"status\":1,\"message\":\"Exception\"}')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        recording = false;
                        PreferenceManager.getInstance().getStore().remove("elpased");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Releases what initData and startLocation set up. Unbinding does not end the BLE service,
     * because it was also started with startService; it keeps running until it is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();

        }
        // 解绑 EventBus
        EventBus.getDefault().unregister(this);

        stopBleScan();
        unregisterReceiver(bleReceiver);
        unbindService(bleServiceConnection);
    }

    /**
     * Grant results also go to the shared PermissionHelper, which is how a type 166 request ends
     * in the face check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Order matters: loading stops and history, cache and form data are cleared before the old
     * view leaves the layout, and the view is removed before destroy(). The new view then gets the
     * full setupWebView wiring and loads the current pageUrl, which is how onEnvironmentSelected's
     * URL change takes effect.
     */
    private void recreateBrowserView() {
        // 清除输入缓存
        clearWebFormData();
        browserView.stopLoading();
        browserView.clearHistory();
        browserView.clearCache(true);
        // 释放原有 BrowserView
        statusLayout.removeView(browserView);
        browserView.destroy();
        browserView = null;
        // 重新创建 BrowserView
        browserView = new BrowserView(this);
        statusLayout.addView(browserView);
        // 重新初始化 WebView
        setupWebView();
    }

    private boolean isLoginPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("#/login") || url.contains("/login");
    }

    /**
     * Page lifecycle hooks: a load start shows the progress bar, and a finish hides it, sets title
     * bar visibility, marks the page ready and sends a waiting push.
     */
    public class ViewClient extends BrowserView.PageClientBase {

        public ViewClient() {
        }

        /**
         * Runs after each load, reloads included. deliverPendingPush returns at once when nothing
         * is waiting, and a successful delivery clears the waiting payload, so a push is not sent
         * again on the next load.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            handlePageFinished(url);
            setLoadComplete(true);
            showComplete();
            // 页面就绪
            pageReady = true;
            deliverPendingPush();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view is shown on a later pass of the message queue; its retry action
            // reloads the current page.
            post(() -> {
                showError(v -> {
                    reloadPage();
                });
            });
        }
    }

    /**
     * Browser chrome hooks: load progress drives the progress bar, a page icon becomes the title
     * bar's right icon and the page title becomes the activity title.
     */
    public class ChromeClient extends BrowserView.ChromeClientBase {

        public ChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (icon != null) {
                setRightIcon(new BitmapDrawable(getResources(), icon));
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title != null) {
                setTitle(title);
            }
        }
    }

    //清除本地表单
    public void clearWebFormData() {
        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(mContext);
        webViewDatabase.clearFormData();
    }

    /**
     * Releases the service's resources only while it is bound; otherwise nothing happens.
     */
    public void stopBleServiceIfNeeded() {
        if (serviceBound) {
            bleService.release();
        }
    }

    /**
     * A stop counts only if recording is on and more than 2000 ms have passed since the "elpased"
     * start time; a missing start time defaults to now, which gives 0 ms. Starting at t and
     * stopping at t+1500 sends RecordErr; at t+2500 the service is stopped, and 900 ms later the
     * file at "audio_path" goes to endRecord as base64, after which it is deleted and the start
     * time removed.
     */
    public void stopRecordingAndSend() {

        long recordStart = PreferenceManager.getInstance().getStore().getLong("elpased", System.currentTimeMillis());

        // 本来就没有录音或者录音时间过短
        if (!recording || (System.currentTimeMillis() - recordStart) <= 2000) {
            BaseAppApplication.post(new Runnable() {
                @Override
                public void run() {
                    browserView.evaluateJavascript("javascript:RecordErr('{\"status\":1,\"message\":\"Exception\"}')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            recording = false;
                            PreferenceManager.getInstance().getStore().remove("elpased");
                        }
                    });
                }
            });
            return;
        }

        // Cleared before the service is stopped, so a repeat stop request takes the error branch
        // above.
        recording = false;
        // 录音结束
        if (recordingIntent != null) {
            mActivity.stopService(recordingIntent);
        }
        ToastUtils.show("录音结束...");

        BaseAppApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                String audioPath = PreferenceManager.getInstance().getStore().getString("audio_path", "");
                if (audioPath != null) {
                    String audio = "javascript:endRecord('data:music/m4a;base64," + ImageUtils.readFileBase64(audioPath) + "')";
                    browserView.evaluateJavascript(audio, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            File file = new File(audioPath);
                            file.delete();
                            PreferenceManager.getInstance().getStore().remove("elpased");
                        }
                    });
                }
            }
        }, 900);
    }

    /**
     * Posts event 2003 first; only 300 ms later is the service started and recording set true, so
     * a stop inside that window is treated as "not recording" and reported through RecordErr.
     */
    private void startRecording() {
        EventBus.getDefault().post(MessageWrap.getInstance(2003, "开始录音！"));
        BaseAppApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordingIntent = new Intent(mActivity, RecordingService.class);
                recording = true;
                ToastUtils.show("开始录音...");
                mActivity.startService(recordingIntent);
            }
        }, 300);
    }

    /**
     * Recording needs storage access: all-files access on API 30+, runtime read and write
     * permission on API 23-29, nothing below that. When access is missing, the request is made
     * with code 1025 and the page gets RecordErr at once, so the page has to ask again once access
     * is granted.
     */
    public void startRecordingWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                startRecording();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1025);
                BaseAppApplication.post(new Runnable() {
                    @Override
                    public void run() {
                        browserView.evaluateJavascript("javascript:RecordErr('{\"status\":1,\"message\":\"Exception\"}')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                recording = false;
                                PreferenceManager.getInstance().getStore().remove("elpased");
                            }
                        });
                    }
                });
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1025);
                BaseAppApplication.post(new Runnable() {
                    @Override
                    public void run() {
                        browserView.evaluateJavascript("javascript:RecordErr('{\"status\":1,\"message\":\"Exception\"}')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                recording = false;
                                PreferenceManager.getInstance().getStore().remove("elpased");
                            }
                        });
                    }
                });
            }
        } else {
            startRecording();
        }
    }

    /**
     * Same storage gate as startRecordingWithPermission, leading to bank card capture. When access
     * is missing, only the settings screen or permission request is shown; onActivityResult has no
     * branch for 1025, and nothing here resumes the capture after a grant.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11及以上
            if (Environment.isExternalStorageManager()) {
                startBcrCapture(bcrCallback);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1025);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startBcrCapture(bcrCallback);
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1025);
            }
        } else {
            startBcrCapture(bcrCallback);
        }
    }

    // 检测系统属性（模拟器通常有特定属性）
    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                "google_sdk".equals(Build.PRODUCT);
    }

    /** 打开系统蓝牙设置 */
    public void openBluetoothSettings() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            ToastUtils.show("本设备不支持蓝牙");
            return;
        }

        if (bluetoothAdapter.isEnabled()) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject nfcObj = new JSONObject();
                        nfcObj.put("type", 2);
                        String url = "javascript:openBluetooth('" + nfcObj.toString() + "')";
                        browserView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }

        Intent enableBtIntent =
                new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        ToastUtils.show("如果蓝牙权限未开启，需要手动开启蓝牙");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        this.startActivityForResult(enableBtIntent, 11021);
    }

    /**
     * The current connection is torn down with a 300 ms sleep on the calling thread between
     * disconnect and close. The service is then stopped, and one second later it is started and
     * bound again on the main looper, so onServiceConnected replaces bleService with the new
     * instance.
     */
    public void restartBleService() {
        if (serviceBound) {
            BleConnectionService service = bleService;
            if (service != null) {
                service.disconnect();
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bleService.close();
            }
        }
        stopService(new Intent(this, BleConnectionService.class));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Intent bleIntent = new Intent(this, BleConnectionService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(bleIntent);
            } else {
                startService(bleIntent);
            }
            bindService(bleIntent, bleServiceConnection, Context.BIND_AUTO_CREATE);
        }, 1000);
    }

    public void sendPhoneType() {
        // The device info JSON is placed inside single quotes for getPhoneTypeCall, so it must not
        // contain an unescaped single quote.
        String url = "javascript:getPhoneTypeCall('" + DeviceInfo.getDeviceInfoJson() + "')";
        browserView.evaluateJavascript(url, value -> {
        });
    }

    // 页面定位请求
    public void startLocation(String string) {
        try {

            if (locationClient == null) {
                // The privacy flags are set before the client is constructed; the constructor can
                // throw, and any exception here is caught below.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);

                locationClient = new AMapLocationClient(this);
            }
            locationClient.setLocationListener(locationListener);
            AMapLocationClientOption option = new AMapLocationClientOption();

            /***
             * 设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
             */
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

            /***
             * 设置定位模式，目前支持三种模式（高精度，低功耗，仅设备，默认为高精度模式）
             */
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocationLatest(true);
            option.setOnceLocation(true);
            option.setMockEnable(false);
            option.setOnceLocationLatest(true);

            /***
             * 设置是否开启定位缓存机制
             */
            option.setLocationCacheEnable(false);


            if (locationClient != null) {
                locationClient.setLocationOption(option);
                // 启动定位
                locationClient.stopLocation();
                locationClient.startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            JSONObject latitudePosObj = new JSONObject();
            if (null != location) {
                try {
                    if (location.getErrorCode() == 0) {
                        latitude = location.getLatitude();//获取纬度
                        longitude = location.getLongitude();//获取经度
                        address = location.getAddress();

                        latitudePosObj.put("longitude", location.getLongitude());
                        latitudePosObj.put("latitude", location.getLatitude());
                        latitudePosObj.put("Address", location.getAddress());
                        latitudePosObj.put("getAoiName", location.getAoiName());
                        latitudePosObj.put("locationType", location.getLocationType());
                        latitudePosObj.put("gpsStatus", location.getGpsAccuracyStatus());
                        latitudePosObj.put("mock", "" + location.isMock());
                        latitudePosObj.put("trustedLevel", location.getTrustedLevel());
                        latitudePosObj.put("accuracy", location.getAccuracy());
                        latitudePosObj.put("locationDetail", location.getLocationDetail());
                        if (DeviceInfo.getDeviceId(AppApplication.getInstance()) != null) {
                            latitudePosObj.put("deviceId", DeviceInfo.getDeviceId(AppApplication.getInstance()));
                        } else {
                            latitudePosObj.put("deviceId", "");
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        latitudePosObj.put("locationTime", simpleDateFormat.format(new Date(location.getTime())));

                        String url = "javascript:getLocation('" + latitudePosObj.toString() + "')";
                        browserView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    } else {
                        ToastUtils.show("定位失败，请重试！错误码：" + location.getErrorCode());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /*** NFC识别接口 */
    public void scanNfc(String string) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mActivity);
        if (adapter != null) {
            if (adapter.isEnabled()) {
                ToastUtils.show("已经开启nfc扫描功能，请将IC卡贴在手机背面对应位置");
                // 开启读取模式
                nfcHelper.enableReader(this);
            } else {
                new MessageDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage("未开启nfc功能，不能扫描，请前往打开nfc")
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setCanceledOnTouchOutside(true)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
                                mActivity.startActivity(setNfc);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        })
                        .show();
            }
        }
    }

    /*** 选择地图导航 */
    public void showMapChooser(String mapJson) {

        new MenuDialog.Builder(mActivity)
                .setCancel(mActivity.getString(R.string.common_cancel))
                .setList(new String[]{"高德地图", "百度地图", "腾讯地图"})
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String text) {
                        String defaultDesc = "地址";
                        if (position == 0) {
                            try {
                                JSONObject latitudePosObj = new JSONObject(mapJson);
                                if (latitudePosObj.has("data")) {
                                    String dataString = latitudePosObj.getString("data");
                                    JSONArray jsonArray = new JSONArray(dataString);
                                    JSONObject mapObject = jsonArray.getJSONObject(0);
                                    String lat = mapObject.getString("latitude");
                                    String lng = mapObject.getString("longitude");
                                    String desc = mapObject.has("desc") ? mapObject.getString("desc") : defaultDesc;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("androidamap://navi?sourceApplication=\u793a\u4f8b\u5e94\u7528&poiname=" + desc + "&lat=" + lat + "&lon=" + lng + "&dev=1&style=2&pkg=com.dorvotro.yanglao"));
                                    mActivity.startActivity(intent);
                                }
                            } catch (ActivityNotFoundException e) {
                                new MessageDialog.Builder(mActivity)
                                        .setTitle("提示")
                                        .setMessage("本机没有安装高德地图，请前往应用市场下载！")
                                        .setConfirm("前往下载")
                                        .setCancel("暂不")
                                        .setListener(new MessageDialog.OnListener() {

                                            @Override
                                            public void onConfirm(BaseDialog dialog) {
                                                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                mActivity.startActivity(intent);
                                            }

                                            @Override
                                            public void onCancel(BaseDialog dialog) {

                                            }
                                        })
                                        .show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (position == 1) {
                            try {
                                JSONObject latitudePosObj = new JSONObject(mapJson);
                                if (latitudePosObj.has("data")) {
                                    String dataString = latitudePosObj.getString("data");
                                    JSONArray jsonArray = new JSONArray(dataString);
                                    JSONObject mapObject = jsonArray.getJSONObject(0);
                                    String lat = mapObject.getString("latitude");
                                    String lng = mapObject.getString("longitude");
                                    String desc = mapObject.has("desc") ? mapObject.getString("desc") : defaultDesc;
                                    // 百度地图
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("baidumap://map/navi?location=" + lat + "," + lng + "&title=" + desc + "&coord_type=gcj02&src=andr.baidu.openAPIdemo"));
                                    mActivity.startActivity(intent);
                                }
                            } catch (ActivityNotFoundException e) {
                                new MessageDialog.Builder(mActivity)
                                        .setTitle("提示")
                                        .setMessage("本机没有安装百度地图，请前往应用市场下载！")
                                        .setListener(new MessageDialog.OnListener() {
                                            @Override
                                            public void onCancel(BaseDialog dialog) {

                                            }

                                            @Override
                                            public void onConfirm(BaseDialog dialog) {

                                            }

                                        })
                                        .show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // A coordinate of 0.0 means no fix yet: both fields start at 0.0
                                // and change only after a successful locationListener fix, so
                                // startLocation must have succeeded before this entry can route
                                // from the current position.
                                if (latitude == 0.0 || longitude == 0.0) {
                                    ToastUtils.show("获取当前位置失败");
                                    return;
                                }
                                JSONObject latitudePosObj = new JSONObject(mapJson);
                                if (latitudePosObj.has("data")) {
                                    String dataString = latitudePosObj.getString("data");
                                    JSONArray jsonArray = new JSONArray(dataString);
                                    JSONObject mapObject = jsonArray.getJSONObject(0);
                                    String lat = mapObject.getString("latitude");
                                    String lng = mapObject.getString("longitude");
                                    String desc = mapObject.has("desc") ? mapObject.getString("desc") : "目标地址";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=当前位置&fromcoord=" + latitude + "," + longitude + "&to=" + desc + "&tocoord=" + lat + "," + lng + "&referer=YOUR_QQMAP_KEY"));
                                    mActivity.startActivity(intent);
                                }
                            } catch (ActivityNotFoundException e) {
                                new MessageDialog.Builder(mActivity)
                                        .setTitle("提示")
                                        .setMessage("本机没有安装腾讯地图，请前往应用市场下载！")
                                        .setListener(new MessageDialog.OnListener() {
                                            @Override
                                            public void onCancel(BaseDialog dialog) {

                                            }

                                            @Override
                                            public void onConfirm(BaseDialog dialog) {

                                            }
                                        })
                                        .show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /*** 打开地图 */
    public void navigateToMap(String mapJson) {
        int position;
        try {
            JSONObject positionObject = new JSONObject(mapJson);
            String jsonString = positionObject.getString("data");
            position = new JSONArray(jsonString).getJSONObject(0).getInt("position");
        } catch (Exception e) {
            e.printStackTrace();
            position = 0;
        }

        String defaultDesc = "地址";
        if (position == 0) {
            // 导航高德
            try {
                JSONObject latitudePosObj = new JSONObject(mapJson);
                if (latitudePosObj.has("data")) {
                    String dataString = latitudePosObj.getString("data");
                    JSONArray jsonArray = new JSONArray(dataString);
                    JSONObject mapObject = jsonArray.getJSONObject(0);
                    String lat = mapObject.getString("latitude");
                    String lng = mapObject.getString("longitude");
                    String desc = mapObject.has("desc") ? mapObject.getString("desc") : defaultDesc;

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("androidamap://route/plan/?sourceApplication=com.dorvotro.yanglao&dlat=" + lat + "&dlon=" + lng + "&dname=" + desc + "&dev=0&t=3"));
                    mActivity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                new MessageDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage("本机没有安装高德地图，请前往应用市场下载！")
                        .setConfirm("前往下载")
                        .setCancel("暂不")
                        .setListener(new MessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mActivity.startActivity(intent);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        })
                        .show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (position == 1) {
            // 百度地图
            try {
                JSONObject latitudePosObj = new JSONObject(mapJson);
                if (latitudePosObj.has("data")) {
                    String dataString = latitudePosObj.getString("data");
                    JSONArray jsonArray = new JSONArray(dataString);
                    JSONObject mapObject = jsonArray.getJSONObject(0);
                    String lat = mapObject.getString("latitude");
                    String lng = mapObject.getString("longitude");
                    // This branch overwrites defaultDesc with the page's desc, so the destination
                    // name follows the page when present.
                    if (mapObject.has("desc")) {
                        defaultDesc = mapObject.getString("desc");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The origin is the last fix in latitude and longitude; with no fix yet they
                    // are 0.0, which this branch does not check.
                    intent.setData(Uri.parse("baidumap://map/direction?origin=name:我的位置|latlng:" + latitude + "," + longitude + "&destination=name:" + defaultDesc + "|latlng:" + lat + "," + lng + "&coord_type=gcj02&mode=riding&src=com.dorvotro.yanglao"));
                    mActivity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                new MessageDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage("本机没有安装百度地图，请前往应用市场下载！")
                        .setConfirm("前往下载")
                        .setCancel("暂不")
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mActivity.startActivity(intent);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        })
                        .show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 腾讯地图
            try {
                if (latitude == 0.0 || longitude == 0.0) {
                    ToastUtils.show("获取当前位置失败");
                    return;
                }
                JSONObject latitudePosObj = new JSONObject(mapJson);
                if (latitudePosObj.has("data")) {
                    String dataString = latitudePosObj.getString("data");
                    JSONArray jsonArray = new JSONArray(dataString);
                    JSONObject mapObject = jsonArray.getJSONObject(0);
                    String lat = mapObject.getString("latitude");
                    String lng = mapObject.getString("longitude");
                    String desc = mapObject.has("desc") ? mapObject.getString("desc") : "目标地址";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=bike&from=当前位置&fromcoord=" + latitude + "," + longitude + "&to=" + desc + "&tocoord=" + lat + "," + lng + "&referer=YOUR_QQMAP_KEY"));
                    mActivity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                new MessageDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage("本机没有安装腾讯地图，请前往应用市场下载！")
                        .setConfirm("前往下载")
                        .setCancel("暂不")
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                Uri uri = Uri.parse("market://details?id=com.tencent.map");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mActivity.startActivity(intent);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        })
                        .show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The title bar is shown on every page except login pages, as judged by isLoginPage.
     */
    public void handlePageFinished(String url) {
        showTitleBar(!isLoginPage(url));
    }

    /**
     * Downloads url to the shared Downloads folder as srcPath + ".pdf". On success it tells the
     * page through openBrowserPage('OK') on the main thread, then renders every page to a bitmap
     * at display width. For a 1080 px display and a 595x842 page, the bitmap is 1080 x
     * (842*1080/595) = 1080 x 1528.
     */
    public void downloadPdf(String srcPath, String url) {

        // 保存的文件夹和文件名
        final String fileFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                Environment.DIRECTORY_DOWNLOADS;

        HttpDownloader.getInstance()
                .downloadFile(url, fileFolderPath, srcPath + ".pdf", new HttpDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        BaseAppApplication.post(() -> {
                            browserView.evaluateJavascript("javascript:openBrowserPage('OK')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                            /**以下代码用来渲染pdf*/
                            if (file != null && file.exists()) {
                                ParcelFileDescriptor fileDescriptor;
                                try {
                                    fileDescriptor = ParcelFileDescriptor.open(
                                            file, ParcelFileDescriptor.MODE_READ_ONLY);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                PdfRenderer pdfRenderer;
                                try {
                                    pdfRenderer = new PdfRenderer(fileDescriptor);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                int n = pdfRenderer.getPageCount();
                                Bitmap[] bitmaps = new Bitmap[n];

                                WindowManager wm = getWindowManager();
                                float width = wm.getDefaultDisplay().getWidth();
                                // PdfRenderer allows only one open page at a time, so each page is
                                // closed before the next is opened.
                                for (int i = 0; i < n; i++) {
                                    PdfRenderer.Page page = pdfRenderer.openPage(i);
                                    // 按屏幕宽度缩放
                                    Bitmap bitmap = Bitmap.createBitmap(
                                            (int) width,
                                            (int) (page.getHeight() * width / page.getWidth()),
                                            Bitmap.Config.ARGB_8888
                                    );
                                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                    bitmaps[i] = bitmap;

                                    page.close();
                                }
                                pdfRenderer.close();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.show("下载失败");
                    }
                });

    }

    /**
     * Hands the write straight to the service without checking serviceBound.
     */
    public void writeBleData(String serviceUuid, String characteristicUuid, byte[] data) {
        bleService.writeCharacteristic(serviceUuid, characteristicUuid, data);
    }

    /** 启用 BLE 通知接收 */
    public void enableBleNotification(boolean enabled) {
        if (serviceBound && bleService.isConnected()) {
            Intent intent = new Intent(this, BleConnectionService.class);
            intent.setAction("ENABLE_NOTIFICATION");
            intent.putExtra("uuid", AppConfig.BLE_NOTIFY_UUID);
            startService(intent);
        }
    }

    /**
     * Does nothing unless the service is bound. It first reports the connect attempt with the
     * address and careId, then connects. On failure the service is restarted, and three seconds
     * later notifyBleConnectTimeout tells the page.
     */
    public void connectBle(String deviceAddress, UUID serviceUUID, UUID characteristicUUID, String careId) {
        if (serviceBound) {
            bleService.report("\u53d1\u8d77\u8fde\u63a5", deviceAddress, careId, null);
            bleService.connect(deviceAddress, careId, new BleConnectionService.BleCallback() {
                @Override
                public void onFailure(UUID uuid) {
                    restartBleService();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> notifyBleConnectTimeout(), 3000);
                }

                @Override
                public void onSuccess(byte[] data, UUID uuid) {
                }
            });
        }
    }

    /** The report of the command that the next sendBleData writes; sent once the device has it. */
    private Runnable pendingBleReport;

    /** 上报发给设备的护理指令 */
    public void sendBleCommand(String operation, String careId, String command) {
        pendingBleReport = () -> bleService.report(operation, bleService.getDeviceAddress(), careId, command);
    }

    /**
     * Routes the write through the service as a WRITE_CHARACTERISTIC start command carrying the
     * UUID string and the bytes; skipped unless bound and connected.
     */
    public void writeCharacteristic(UUID uuid, byte[] data) {
        if (serviceBound && bleService.isConnected()) {
            Intent intent = new Intent(this, BleConnectionService.class);
            intent.setAction("WRITE_CHARACTERISTIC");
            intent.putExtra("uuid", uuid.toString());
            intent.putExtra("data", data);
            startService(intent);
        }
    }

    /**
     * The pending report is taken and cleared first, so a send that is refused or fails drops it.
     * The write goes ahead only when the connected address equals deviceMaps[0]'s "bleNo";
     * otherwise a toast is shown. deviceMaps must not be null, since its size is read.
     */
    public void sendBleData(byte[] data, List<Map> deviceMaps) {
        Runnable report = pendingBleReport;
        pendingBleReport = null;
        Map deviceMap;
        if (deviceMaps.size() > 0) {
            deviceMap = deviceMaps.get(0);
        } else {
            deviceMap = null;
        }
        if (serviceBound && bleService.isConnected() && deviceMap != null && bleService.getDeviceAddress().equals(deviceMap.get("bleNo"))) {
            bleService.write(UUID.fromString(AppConfig.BLE_WRITE_UUID), data, new BleConnectionService.BleCallback() {
                @Override
                public void onSuccess(byte[] data, UUID uuid) {
                    // The send count grows only while it is below AppConfig.BLE_SEND_LIMIT - 3;
                    // with a limit of 10 it rises to 7 and stays there.
                    if (bleService.getSendCount() < AppConfig.BLE_SEND_LIMIT - 3) {
                        bleService.increaseSendCount();
                    }
                    if (report != null) {
                        report.run();
                    }
                }

                @Override
                public void onFailure(UUID uuid) {
                    restartBleService();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> notifyBleOperationTimeout(), 3000);
                }
            });
        } else {
            ToastUtils.show("\u672a\u8fde\u63a5\u8bbe\u5907");
        }
    }

    /**
     * Same start command as enableBleNotification, but with the caller's UUID.
     */
    public void enableNotification(UUID uuid, boolean enable) {
        if (serviceBound && bleService.isConnected()) {
            Intent intent = new Intent(this, BleConnectionService.class);
            intent.setAction("ENABLE_NOTIFICATION");
            intent.putExtra("uuid", uuid.toString());
            startService(intent);
        }
    }

    private void showBleData(byte[] data, String uuid) {
        runOnUiThread(() -> {
        });
    }

    private void showBleStatus(byte[] data, String uuid) {
        runOnUiThread(() -> {
        });
    }

    // 广播直接作用到页面,data为byte
    private void onBroadcastBytes(byte[] data) {
        String hexData = bytesToHex(data);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject nfcObj = new JSONObject();
                    nfcObj.put("bleInfo", bleInfoList.toString());
                    nfcObj.put("type", 0);
                    nfcObj.put("status", 1);
                    nfcObj.put("hexStringData", hexData);
                    String url = "javascript:bleSendData('" + JsonUtil.putBytes(nfcObj, "byteData", data).toString() + "')";
                    browserView.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onNotificationBytes(byte[] data) {
        // Decodes with the platform default charset and shows the text as a toast.
        String notificationData = new String(data);
        ToastUtils.show(notificationData);
    }

    /**
     * Copies the list and each map, so later changes to the page's list or maps do not reach
     * bleDeviceMaps; the values inside are shared.
     */
    private List<Map> copyDeviceMaps(List<Map> original) {
        List<Map> copy = new ArrayList<>();
        for (Map map : original) {
            copy.add(new HashMap(map)); // 浅拷贝每个Map对象
        }
        return copy;
    }

    /**
     * Starts a page-requested search. If the service is already connected to deviceMaps[0]'s
     * "bleNo", the page gets status 1 at once and no scan runs. Otherwise flags reset, the
     * connection is closed, the address list may be cleared, and permissions are requested: fine
     * location alone up to API 30, or the Bluetooth group plus fine location after that. Full
     * grant leads to checkBluetoothAndScan.
     */
    @SuppressLint("LongLogTag")
    public void onBleScanResult(List<String> bleNoList, List<Map> deviceMaps) {
        // 使用拷贝创建新的List
        boundBleAddresses = bleNoList != null ? new ArrayList<>(bleNoList) : new ArrayList<>();

        this.bleDeviceMaps = deviceMaps != null ? copyDeviceMaps(deviceMaps) : new ArrayList<>();

        Map deviceMap = null;
        if (deviceMaps != null && deviceMaps.size() > 0) {
            deviceMap = deviceMaps.get(0);
        }
        if (this.bleDeviceMaps.size() > 0) {
            String log = boundBleAddresses.toString() + "------" + this.bleDeviceMaps.get(0).get("bleNo");
        } else {
            boundBleAddresses.toString();
        }

        // 已连接的就是目标设备，直接通知页面
        if (serviceBound && bleService.isConnected()
                && deviceMap != null
                && bleService.getDeviceAddress().equals(deviceMap.get("bleNo"))) {
            bleMatched = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        bleSearching = true;
                        // The page receives the connected address followed by the first bound
                        // address, if any.
                        bleInfoList.add(bleService.getDeviceAddress());
                        if (boundBleAddresses.size() > 0) {
                            bleInfoList.add(boundBleAddresses.get(0));
                        }
                        JSONObject nfcObj = new JSONObject();
                        nfcObj.put("bleInfo", bleInfoList.toString());
                        nfcObj.put("type", 0);
                        nfcObj.put("status", 1);

                        String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                        browserView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // 重置所有的状态
        bleSearching = false;
        bleMatched = false;

        // 断开当前蓝牙连接
        if (serviceBound) {
            bleService.disconnect();
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bleService.close();
        }


        // The list is kept only while the "ty_ble_search" deadline lies ahead and no target map
        // was given. Kept addresses are not added again, so their match checks run only when a new
        // address arrives.
        long searchKeptUntil = PreferenceManager.getInstance().getStore().getLong("ty_ble_search", 0);
        if ((searchKeptUntil < (System.currentTimeMillis())) || bleDeviceMaps.size() > 0) {
            bleInfoList.clear();
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            XXPermissions.with(mActivity)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            checkBluetoothAndScan();
                        }
                    });
            return;
        }
        EasyPermission.with(this)
                .addPermissions(com.hjq.permissions.Permission.Group.BLUETOOTH)
                .addPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .addRationaleHandler(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionRequester() {
                    @Override
                    public void requestPermission(String permission, boolean force, NextActionCallback callback) {
                    }
                }).request(new PermissionResultListener() {
                    @Override
                    public void onResult(Map<String, GrantResult> map) {
                        // Counts the GRANT results; the scan starts only if their number equals
                        // the map size. With three permissions and two granted, the page gets
                        // getBleLocation type 0 with the current list.
                        Integer grantedCount = 0;
                        for (GrantResult value : map.values()) {
                            if (value == GrantResult.GRANT) {
                                grantedCount += 1;
                            }
                        }

                        if (map.size() == grantedCount) {
                            checkBluetoothAndScan();
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (bleInfoList.size() == 0) {
                                            ToastUtils.show("请确认蓝牙权限是否开启");
                                        }
                                        JSONObject nfcObj = new JSONObject();
                                        nfcObj.put("bleInfo", bleInfoList.toString());
                                        nfcObj.put("type", 0);
                                        String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                                        browserView.evaluateJavascript(url, new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {

                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onDenied(String permission) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (bleInfoList.size() == 0) {
                                        ToastUtils.show("请确认蓝牙权限是否开启");
                                    }
                                    JSONObject nfcObj = new JSONObject();
                                    nfcObj.put("bleInfo", bleInfoList.toString());
                                    nfcObj.put("type", 0);
                                    String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                                    browserView.evaluateJavascript(url, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {

                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    // 判断蓝牙是否打开
    private void checkBluetoothAndScan() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙
            ToastUtils.show("本设备不支持蓝牙");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            // 蓝牙未开启，通知页面
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject nfcObj = new JSONObject();
                        nfcObj.put("bleInfo", bleInfoList.toString());
                        nfcObj.put("type", 1);
                        String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                        browserView.evaluateJavascript(url, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }

        // 重新计算时间
        elapsedSeconds = 0;
        scanPending = true;

        startBleScan();

    }

    /**
     * Stops only the platform LE scan; callers also stop bleScanner. It returns early before the
     * service is bound, on API 31+ without fine location permission, or when Bluetooth is off and
     * no scanner exists.
     */
    private void stopBleScan() {
        if (bleService == null) {
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = bleService.getBluetoothAdapter().getBluetoothLeScanner();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 蓝牙关闭时没有扫描器
        if (bluetoothLeScanner == null) {
            return;
        }
        bluetoothLeScanner.stopScan(bleScanCallback);
    }

    /**
     * Runs the BleScanner listener and a platform LE scan together; both feed the same match logic
     * through bleInfoList. bleService must be bound, since its adapter is read first.
     */
    private void startBleScan() {
        BluetoothAdapter bluetoothAdapter = bleService.getBluetoothAdapter();

        bleScanner.startScan(new BleScanner.ScanListener() {

            @SuppressLint({"SetTextI18n", "LongLogTag"})
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // Listener work moves to the UI thread so it reads and writes the shared search
                // fields on the same thread as the other callbacks.
                runOnUiThread(() -> {

                    if (ContextCompat.checkSelfPermission(AppApplication.getInstance().getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    device.getName();
                    String deviceAddress = device.getAddress();
                    if (!device.getAddress().equals("") && device.getAddress() != null && !bleInfoList.contains(device.getAddress())) {
                        bleInfoList.add(deviceAddress);

                        int matchStatus = 0;

                        // 匹配成功的逻辑
                        if (bleDeviceMaps.size() > 0) {
                            for (String scanaddress : bleInfoList) {
                                if (scanaddress.equals(bleDeviceMaps.get(0).get("bleNo").toString())) {
                                    // 匹配成功直接连接蓝牙
                                    matchStatus = 1;
                                    break;
                                }
                            }
                        } else {
                            //扫描过滤的地址
                            for (String scanaddress : bleInfoList) {
                                for (String boundAddress : boundBleAddresses) {
                                    if (scanaddress.equals(boundAddress)) {
                                        matchStatus = 2;
                                        break;
                                    }
                                }
                            }
                        }

                        // 如果需要匹配的地址
                        if (bleDeviceMaps.size() > 0) {
                            if (matchStatus == 1) {
                                stopBleScan();
                                if (bleScanner != null) {
                                    bleScanner.stopScan();
                                }

                                if (bleMatched == true) {
                                    return;
                                }

                                bleMatched = true;

                                bleSearching = true;

                                connectBle(bleDeviceMaps.get(0).get("bleNo").toString(), UUID.fromString(AppConfig.BLE_SERVICE_UUID), UUID.fromString(AppConfig.BLE_NOTIFY_UUID), bleDeviceMaps.get(0).get("careId").toString());

                            }
                        } else {
                            if (matchStatus == 2) {
                                stopBleScan();
                                if (bleScanner != null) {
                                    bleScanner.stopScan();
                                }

                                bleSearching = true;

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            PreferenceManager.getInstance().getStore().putLong("ty_ble_search", System.currentTimeMillis() + AppConfig.BLE_SEARCH_INTERVAL);
                                            JSONObject nfcObj = new JSONObject();
                                            nfcObj.put("bleInfo", bleInfoList.toString());
                                            nfcObj.put("type", 0);
                                            String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                                            browserView.evaluateJavascript(url, new ValueCallback<String>() {
                                                @Override
                                                public void onReceiveValue(String value) {

                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        }
                    }

                });
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onScanFinished() {
                runOnUiThread(() -> {
                    // 没有需要匹配的设备时，把扫描结果发给页面
                    if (bleDeviceMaps.size() == 0) {
                        try {
                            if (bleInfoList.size() == 0) {
                                ToastUtils.show("请确认蓝牙权限是否开启");
                            }
                            bleSearching = true;
                            JSONObject nfcObj = new JSONObject();
                            nfcObj.put("bleInfo", bleInfoList.toString());
                            nfcObj.put("type", 0);
                            String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                            browserView.evaluateJavascript(url, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onScanError(String error) {
                runOnUiThread(() -> {
                });
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onScanTimeout() {
                runOnUiThread(() -> {
                });
            }
        });
        // checkBluetoothAndScan reaches here only with the adapter enabled, which is when the
        // platform supplies an LE scanner.
        @SuppressLint("MissingPermission") final BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Any earlier scan using the same callback is stopped first, because the platform rejects
        // a second startScan with a callback that is already registered.
        scanner.stopScan(bleScanCallback);
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        new ScanFilter.Builder()
                .setManufacturerData(1290, null)
                .build();
        new ArrayList<>();

        // 传递空过滤器以扫描所有设备
        scanner.startScan(null, settings, bleScanCallback);
    }

    /*** 发送渠道信息给页面 */
    public void sendChannelToWeb() {
        BaseAppApplication.post(() -> {
            String url = "javascript:getChannel('tianyu')";
            browserView.evaluateJavascript(url, value -> {
            });
        });
    }

    /**
     * 调用页面函数。
     * @param functionName 函数名字
     * @param functionContent 发送的内容
     */
    public void callJsFunction(String functionName, String functionContent) {
        String url = "javascript:" + functionName + "('" + functionContent + "')";
        browserView.evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    // 上报运行环境信息
    public void reportEnvironment(String pkgPath, String accountId) {
        try {
            JSONObject request = new JSONObject();
            request.put("userId", accountId.isEmpty() ? UserSession.getUserId() : accountId);
            request.put("appVersion", AppConfig.appVersion);
            request.put("appPackageInfo", pkgPath);
            if (DeviceInfo.getDeviceId(AppApplication.getInstance()) != null) {
                request.put("deviceInfo", DeviceInfo.getDeviceId(AppApplication.getInstance()));
            }

            VersionApi.post(AppConfig.CHECK_ENV_URL, request.toString(),
                    new VersionCallback() {
                        @Override
                        public void onSuccess(String s) {
                            BaseAppApplication.post(() -> browserView.evaluateJavascript("javascript:checkRunEvn('YES')", value -> {
                            }));
                        }

                        @Override
                        public void onFailure(String s, int code) {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends three 1/0 flags in fixed order with a trailing comma; if only the first and third apps
     * are installed, the page gets checkMap('1,0,1,'). On API 30+ package visibility rules limit
     * which packages the installed-package list can show.
     */
    public void checkMapApps(String data) {
        BaseAppApplication.post(() -> {
            Integer gaode = 0;
            if (isPackageInstalled(this, "com.autonavi.minimap")) {
                gaode = 1;
            }
            Integer bmap = 0;
            if (isPackageInstalled(this, "com.baidu.BaiduMap")) {
                bmap = 1;
            }
            Integer tmap = 0;
            if (isPackageInstalled(this, "com.tencent.map")) {
                tmap = 1;
            }

            String script = "javascript:checkMap('" + gaode + "," + bmap + "," + tmap + ",')";
            browserView.evaluateJavascript(script, value -> {
            });
        });
    }

    // 推送通道
    public void deliverPushNotification(String pushData) {
        try {
            JSONObject data = new JSONObject(pushData);
            JSONObject messageTypeObj = new JSONObject(data.getString("messageType"));
            JSONObject payload = new JSONObject();
            payload.put("waiterId", data.get("waiterId"));
            payload.put("orderNo", data.get("orderNo"));
            payload.put("messageTypeCode", messageTypeObj.get("code"));
            payload.put("dialog", messageTypeObj.get("needPopUp"));
            AppConfig.pendingPushData = null;
            String safePayload = payload.toString().replace("\\", "\\\\").replace("'", "\\'");
            String jsUrl = "javascript:handlePushNavigation('" + safePayload + "')";
            browserView.evaluateJavascript(jsUrl, result -> {
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each page load; the stashed payload is captured now and delivered 500 ms later on
     * the main thread.
     */
    private void deliverPendingPush() {
        String cached = AppConfig.pendingPushData;
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> deliverPushNotification(cached), 500);
    }

    /**
     * Requests all-files access through XXPermissions. A permanent denial opens the app's
     * permission settings and a plain denial shows a toast. A full grant downloads to
     * Download/<fileName>.pdf and tells the page downloadFile('YES') or ('NO').
     */
    public void downloadFileWithPermission(String fileName, String fileUrl) {
        XXPermissions.with(this)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予存储权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(BrowserActivity.this, permissions);
                        } else {
                            ToastUtils.show("获取存储权限失败");
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            HttpDownloader.getInstance()
                                    .downloadFile(fileUrl,
                                            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download",
                                            fileName + ".pdf", new HttpDownloader.DownloadListener() {
                                        @Override
                                        public void onSuccess(File file) {
                                            ToastUtils.show("\u4e0b\u8f7d\u6210\u529f, \u6587\u4ef6\u5df2\u5b58\u5165\u624b\u673a\u5185\u90e8\u5b58\u50a8\u8bbe\u5907\u6839\u76ee\u5f55\u4e0bDownload\u6587\u4ef6\u593e\u4e2d");
                                            BaseAppApplication.post(() -> {
                                                browserView.evaluateJavascript("javascript:downloadFile('YES')", value -> {
                                                });
                                            });
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            ToastUtils.show("下载失败");
                                            BaseAppApplication.post(() -> browserView.evaluateJavascript("javascript:downloadFile('NO')", value -> {
                                            }));
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Does nothing without a waiting callback. Example: position 12345 and flag 1 produce
     * cb('{"currentPosition":12345,"completeFlag":1}'). The finally block clears the callback even
     * when building the JSON fails, so one playback result reaches at most one call.
     */
    private void sendPlaybackProgress(int currentPosition, int completeFlag) {
        if (TextUtils.isEmpty(pendingCallback)) {
            return;
        }
        try {
            JSONObject detail = new JSONObject();
            detail.put("currentPosition", currentPosition);
            detail.put("completeFlag", completeFlag);
            String safePayload = detail.toString().replace("\\", "\\\\").replace("'", "\\'");
            String script = "javascript:" + pendingCallback + "('" + safePayload + "')";
            browserView.evaluateJavascript(script, value -> {
            });
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } finally {
            pendingCallback = null;
        }
    }

    // 播放页面传来的视频，播放结束后回调进度
    public void playVideo(String callback, String videoUrl, int videoProgress, String videoTitle, boolean videoScreen) {
        pendingCallback = callback;
        new VideoPlayActivity.Builder()
                .setVideoSource(videoUrl)
                .setVideoTitle(videoTitle)
                .setPlayProgress(videoProgress * 1000)
                .setAutoOver(false)
                .setReturnResult(true)
                .setAllowDrag(videoScreen)
                .setGestureEnabled(videoScreen)
                .startForResult(this, 11023);
    }

    /**
     * A "videoUrl" in data is saved and announced with event 1005. updateLink, appVersion and
     * appContent are required, with a default log when the content is empty. A dialog appears when
     * the weighted server code is higher and is forced when the major or minor part is higher:
     * 2.1.0 against 1.9.5 gives 20100 > 10905, forced; 1.9.6 against 1.9.5 gives an optional
     * update.
     */
    public void checkAppUpdate(String resultJson) {
        try {
            JSONObject json = new JSONObject(resultJson);
            json.getString("fun");
            JSONObject object = json.getJSONObject("data");
            if (json.getJSONObject("data").has("videoUrl")) {
                UserSession.saveVideoUrl(json.getJSONObject("data").getString("videoUrl"));
                EventBus.getDefault().post(MessageWrap.getInstance(1005, "websocket变更url！"));
            }
            String updateUrl = object.getString("updateLink");
            String version = object.getString("appVersion");
            String updateLog = object.getString("appContent");

            if (updateLog == null || updateLog.equals("")) {
                updateLog = "有新版本可以更新哦";
            }

            if (TextUtils.isEmpty(AppConfig.appVersion)) {
                AppConfig.appVersion = "1.7.0";
            }

            if (!TextUtils.isEmpty(version)) {
                String[] versionParts = version.split("\\.");
                String[] appVersionParts = AppConfig.appVersion.split("\\.");

                // 确保版本号格式为 x.x.x 形式
                if (versionParts.length == 3 && appVersionParts.length == 3 && !version.equals(AppConfig.appVersion)) {
                    Boolean isVersionNew = false;
                    // 比较主版本号和次版本号
                    if (Integer.parseInt(versionParts[0]) > Integer.parseInt(appVersionParts[0]) ||
                            (Integer.parseInt(versionParts[0]) == Integer.parseInt(appVersionParts[0]) &&
                                    Integer.parseInt(versionParts[1]) > Integer.parseInt(appVersionParts[1]))) {
                        isVersionNew = true;
                    }

                    // 比较完整的版本号
                    int serverVersionCode = Integer.parseInt(versionParts[0]) * 10000
                            + Integer.parseInt(versionParts[1]) * 100
                            + Integer.parseInt(versionParts[2]);
                    int localVersionCode = Integer.parseInt(appVersionParts[0]) * 10000
                            + Integer.parseInt(appVersionParts[1]) * 100
                            + Integer.parseInt(appVersionParts[2]);

                    if (serverVersionCode > localVersionCode) {
                        new UpdateDialog.Builder(this)
                                .setVersionName("V" + version)
                                .setForceUpdate(isVersionNew.booleanValue())
                                .setUpdateLog(updateLog)
                                .setDownloadUrl(updateUrl)
                                .show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the environment through reportEnvironment when the package appears twice, the memory
     * map shows a listed keyword, the build looks like an emulator, or the APK path lacks the
     * expected fragment. The fragment is pkgPath, or a built-in package fragment when pkgPath is
     * empty; pkgPath must not be null.
     */
    public void checkEnvironment(String pkgPath, String accountId) {
        String clone1 = "" + isCloned(this);
        String clone2 = "" + isCloned(this);
        String clone = "" + hasSuspiciousMaps();

        getReferrer().toString();

        readReferrer();
        String clone77 = "reflectGetReferrer(): " + readReferrer();

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        String clone1010 = processes.get(0).processName;
        for (int i = 0; i < processes.size(); i++) {
            String processName = processes.get(i).processName;
        }
        getPackageName();
        getPackageResourcePath();
        final String pkg = pkgPath.isEmpty() ? "/com.dorvotro.yanglao-" : pkgPath;
        // The install path of an APK usually contains its package directory, e.g.
        // /data/app/<pkg>-abc/base.apk, so an unexpected path does not contain the fragment.
        boolean inOwnPath = getPackageResourcePath().contains(pkg);
        if (isCloned(this) || hasSuspiciousMaps() || isEmulator() || !inOwnPath) {
            UserSession.getUserId();
            reportEnvironment(getPackageResourcePath(), accountId);
        }
    }

    /**
     * Counts installed packages with this app's name; more than one entry returns true. Any
     * exception while listing packages returns false.
     */
    private boolean isCloned(Context context) {
        if (context == null) {
            return false;
        }
        boolean bIsClone = false;
        try {
            String packName = context.getPackageName();
            int nClone = 0;
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo pi : packs) {
                if (packName.equals(pi.packageName)) {
                    nClone++;
                }
            }
            if (nClone > 1) {
                bIsClone = true;
            }
        } catch (Exception e) {
        }
        return bIsClone;
    }

    /**
     * Reads Activity's private mReferrer field by reflection; if the field is missing or cannot be
     * read, it returns "".
     */
    private String readReferrer() {
        // 通过反射获取mReferrer字段值
        try {
            Field field = Activity.class.getDeclaredField("mReferrer");
            field.setAccessible(true);
            return (String) field.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lists every installed package name and checks membership; an empty or null list gives false.
     */
    public boolean isPackageInstalled(Context context, String packname) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packname);
    }

    /**
     * Reads this process's memory map line by line and returns true on the first line containing a
     * listed keyword. A read error returns false, and the reader is closed in finally on every
     * path.
     */
    private boolean hasSuspiciousMaps() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String keyword : suspiciousMapKeywords) {
                    if (line.contains(keyword)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Formats each byte as two uppercase hex digits; negative bytes print unsigned, so {0x01,
     * (byte)0xAB} gives "01 AB" once the trailing space is trimmed. A null array gives the text
     * "null".
     */
    private String bytesToHex(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b));  // 每个字节转成两位大写十六进制
        }
        return sb.toString().trim();  // 去掉末尾空格
    }

    /**
     * On API 29+ the system contrast scrim is turned off. API 21+ gets a transparent bar colour
     * and API 19-20 the translucent flag. The layout flags then let content draw behind the
     * navigation bar while keeping insets stable.
     */
    public static void setTransparentNavigationBar(@NonNull Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) == 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Applies setTransparentNavigationBar to the activity's window.
     */
    public static void setStatusBarTransparent(@NonNull Activity activity) {
        setTransparentNavigationBar(activity.getWindow());
    }

    /**
     * Called for the notification-enabled broadcast: with status true the search is marked
     * answered and the page gets getBleLocation status 1; false does nothing.
     */
    private void notifyBleStatus(boolean status) {
        if (status) {
            try {
                bleSearching = true;

                JSONObject nfcObj = new JSONObject();
                nfcObj.put("bleInfo", bleInfoList.toString());
                nfcObj.put("type", 0);
                nfcObj.put("status", 1);

                String url = "javascript:getBleLocation('" + nfcObj.toString() + "')";
                browserView.evaluateJavascript(url, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty URLs are ignored. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity.
     */
    public static void openUrl(Context context, String weburl) {
        if (TextUtils.isEmpty(weburl)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", weburl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 从通知启动 WebView 并处理推送负载。
     */
    public static void openPushPage(Context context, String pushData) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", AppConfig.WEB_URL);
        intent.putExtra(EXTRA_PUSH_DATA, pushData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppConfig.pendingPushData = pushData;
        context.startActivity(intent);
    }

    /**
     * Starts ID card capture for the front or back side according to "isFront"; without that key
     * nothing happens.
     */
    public void handleFrontCamera(String resultJson) {
        try {
            JSONObject object = new JSONObject(resultJson);

            // 查看 data 是否包含 "isFront" 属性
            if (object.has("isFront")) {
                if (object.getBoolean("isFront")) {
                    startIcrCapture(icrCallback, true);
                } else {
                    startIcrCapture(icrCallback, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: a directory's contents, then the directory itself. A missing path is
     * left alone.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            String noFile = "delete file no exists " + file.getAbsolutePath();
        }
    }

    // 切换网页环境
    private void onEnvironmentSelected(BaseDialog dialog, int position, String text) {
        if (position == 0) {
            pageUrl = AppConfig.WEB_URL;
            recreateBrowserView();
        } else if (position == 1) {
            pageUrl = AppConfig.WEB_URL_TEST;
            recreateBrowserView();
        } else if (position == 2) {
            pageUrl = AppConfig.WEB_URL_PRE;
            recreateBrowserView();
        } else if (position == 3) {
            pageUrl = AppConfig.WEB_URL_DEV;
            recreateBrowserView();
        } else if (position == 4) {
            pageUrl = "http://203.0.113.10:8383/#/";
            recreateBrowserView();
            new InputDialog.Builder(this)
                    .setHint("\u8bf7\u8f93\u5165\u672c\u5730\u5730\u5740\u8bb0\u5f97\u52a0\u7aef\u53e3\u53f7")
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setContent(pageUrl)
                    .setListener(new InputDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, String content) {
                            pageUrl = content;
                            recreateBrowserView();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    })
                    .show();
        } else {
            recreateBrowserView();
        }
    }

    /**
     * The layout whose loading, complete and error states showLoading, showComplete and showError
     * drive.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * A pull to refresh reloads the current page rather than rebuilding the view.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadPage();
    }


    /**
     * Bank card capture result: the original frame goes to bankCardCallback as a base64 JPEG data
     * URL. Failure, cancel and camera-denied cases each end in a toast, and the page gets no call.
     */
    public final MLBcrCapture.Callback bcrCallback = new MLBcrCapture.Callback() {
        @Override
        public void onSuccess(MLBcrCaptureResult bcrCaptureResult) {
            bcrCaptureResult.getNumber();
            String url = "javascript:bankCardCallback('data:image/jpg;base64," + ImageUtils.encodeBitmap(bcrCaptureResult.getOriginalBitmap()) + "')";
            browserView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }

        @Override
        public void onFailure(int retCode, Bitmap bitmap) {
            ToastUtils.show("识别失败，错误码" + retCode + ",请稍后重试！");
        }

        @Override
        public void onCanceled() {
            ToastUtils.show("用户取消录入！");
        }

        @Override
        public void onDenied() {
            ToastUtils.show("手机相机不支持卡片识别，请更换后重试！");
        }
    };

    /**
     * Builds the capture config with result type and orientation both set to 1 and starts frame
     * capture; the result goes to the given callback.
     */
    private void startBcrCapture(MLBcrCapture.Callback bcrCallback) {
        MLBcrCaptureConfig bcrCaptureConfig = new MLBcrCaptureConfig.Factory()
                .setResultType(1)
                .setOrientation(1).create();
        MLBcrCapture bcrCapture = MLBcrCaptureFactory.getInstance().getBcrCapture(bcrCaptureConfig);
        bcrCapture.captureFrame(this, bcrCallback);
    }

    /**
     * ID card capture result: a non-null card bitmap goes to cardIDCallback as a base64 JPEG data
     * URL; other outcomes end in toasts, like bcrCallback.
     */
    public MLCnIcrCapture.CallBack icrCallback = new MLCnIcrCapture.CallBack() {
        @Override
        public void onSuccess(MLCnIcrCaptureResult result) {
            if (result.cardBitmap != null) {
                String url = "javascript:cardIDCallback('data:image/jpg;base64," + ImageUtils.encodeBitmap(result.cardBitmap) + "')";
                browserView.evaluateJavascript(url, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }

        }

        @Override
        public void onFailure(int retCode, Bitmap bitmap) {
            ToastUtils.show("识别失败，错误码" + retCode + ",请稍后重试！");
        }

        @Override
        public void onCanceled() {
            ToastUtils.show("用户取消录入！");
        }

        @Override
        public void onDenied() {
            ToastUtils.show("手机相机不支持卡片识别，请更换后重试！");
        }
    };

    /**
     * Builds a Chinese ID card capture config for the side chosen by isFront and starts capture
     * with the given callback.
     */
    private void startIcrCapture(MLCnIcrCapture.CallBack icrCallback, boolean isFront) {
        MLCnIcrCaptureConfig config = new MLCnIcrCaptureConfig.Factory()
                .setFront(isFront)
                .create();
        MLCnIcrCapture icrCapture = MLCnIcrCaptureFactory.getInstance().getIcrCapture(config);
        icrCapture.capture(icrCallback, this);
    }

}
