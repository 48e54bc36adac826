/*
 * Exposes native Android features to JavaScript running in a WebView, where each
 * @JavascriptInterface method takes a string from the page, usually JSON. Most methods first ask
 * for runtime permissions through XXPermissions. They then forward the parsed values to the
 * hosting BrowserActivity, launch another activity for a result with a fixed request code, or
 * write values to PreferenceManager and AppConfig for other parts of the app to read. Most host
 * calls are guarded by an instanceof BrowserActivity check. Answers reach the page either through
 * BrowserActivity.callJsFunction, using the name sent in the request's fun field, or as results of
 * activities started with startActivityForResult, which arrive at the host activity.
 */
package com.dorvotro.yanglao.webjs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import app.core.base.BaseDialog;
import app.core.base.RequestCode;
import app.core.base.dialog.MessageDialog;
import app.core.common.PermissionCallback;
import app.core.common.PreferenceManager;
import app.core.main.config.AppConfig;
import app.session.UserSession;
import app.core.main.ui.dialog.MenuDialog;
import com.app.main.util.ByteUtils;
import app.util.DeviceInfo;
import com.app.main.util.WeChatUtils;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.megvii.livenesslib.LivenessMustActivity;
import com.sensetime.liveness.sample.utils.PermissionHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorvotro.base.app.BaseAppApplication;
import com.dorvotro.yanglao.AppApplication;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.MessageWrap;
import com.dorvotro.yanglao.services.MyLocalService;
import com.dorvotro.yanglao.services.WebSocketService;
import com.dorvotro.yanglao.ui.activity.BrowserActivity;
import com.dorvotro.yanglao.ui.activity.CaptureActivity;
import com.dorvotro.yanglao.ui.activity.IDCardScanActivity;
import com.dorvotro.yanglao.ui.activity.ImageSelectActivity;
import com.dorvotro.yanglao.ui.activity.MyCustCamActivity;
import com.dorvotro.yanglao.ui.activity.PdfWebActivity;
import com.dorvotro.yanglao.ui.activity.ThirdWebActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge implements JSCallBack {
    public String TAG = "myTag";

    /**
     * context and activity hold the same object; activity is kept as an Activity so permission
     * requests, dialogs and startActivityForResult can use it.
     */
    public Context context;
    public Activity activity;
    /**
     * Used only by scanFaceCallback when the page asks for the shangTang flow.
     */
    public PermissionHelper mPermissionHelper;

    public JsBridge(Context context, PermissionHelper mPermissionHelper) {
        this.context = context;
        // The cast makes an Activity context a precondition: passing any other Context throws
        // ClassCastException at construction.
        this.activity = (Activity) context;
        this.mPermissionHelper = mPermissionHelper;
    }

    /**
     * Hands the page's string to navigateToMap unchanged; on any other host the call is dropped
     * without a reply.
     */
    @JavascriptInterface
    public void gotoMap(String data) {
        // JavaScript interface methods are called on a WebView thread, not the UI thread. This and
        // most other host calls go through BaseAppApplication.post or postDelayed, here with a
        // delay of 100, instead of touching the activity directly.
        BaseAppApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).navigateToMap(data);
                }
            }
        }, 100);
    }

    /**
     * Same deferred pattern as gotoMap, forwarding data to checkMapApps on the host.
     */
    @JavascriptInterface
    public void checkMap(String data) {
        BaseAppApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                //检测安卓已安装的App地图
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).checkMapApps(data);
                }
            }
        }, 100);
    }

    /**
     * type is passed through to startLocation untouched. XXPermissions calls onGranted when at
     * least part of the set is granted, and this callback ignores all, so startLocation also runs
     * after a partial grant.
     */
    @JavascriptInterface
    public void getLocation(String type) {
        //根据传进来的参数调H5的某函数
        XXPermissions.with(activity)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        BaseAppApplication.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity instanceof BrowserActivity) {
                                    ((BrowserActivity) activity).startLocation(type);
                                }
                            }
                        }, 100);
                    }
                });
    }

    /**
     * When storage and camera are both already granted, the picker opens at once. Otherwise a
     * notice dialog explains the request first, and the system prompt only appears after the user
     * confirms; declining ends the call with no reply to the page.
     */
    @JavascriptInterface
    public void cameraCallback(String data) {
        //点击调用相册和相机申请
        if (XXPermissions.isGranted(activity, Permission.Group.STORAGE) && XXPermissions.isGranted(activity, Manifest.permission.CAMERA)) {
            BaseAppApplication.post(new Runnable() {
                @Override
                public void run() {
                    // data is the page's JSON; openCamera decides between camera, album and a
                    // chooser from its sourceType.
                    openCamera(data);
                }
            });
        } else {
            new MessageDialog.Builder(activity)
                    .setTitle("权限申请预提醒")
                    .setMessage("为了更好的为您服务，我们需要获取您的相机权限、存储权限")
                    .setConfirm("同意获取")
                    .setCancel("不同意")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // This onGranted does not test all, so openCamera can also run after a
                            // partial grant.
                            XXPermissions.with(activity)
                                    .permission(Permission.Group.STORAGE)
                                    .permission(Manifest.permission.CAMERA)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            openCamera(data);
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


    @JavascriptInterface
    public void showSource(String source) {
    }

    @JavascriptInterface
    public void gotoVideoSeeDoc(String source) {
    }


    /**
     * Reads data.key and data.userId and passes them to checkEnvironment. When data is absent or
     * the string is not valid JSON, checkEnvironment still runs once with two empty strings. When
     * data exists but lacks key or userId, nothing is called at all.
     */
    @JavascriptInterface
    public void checkRunEvn(String data) {
        BaseAppApplication.post(() -> {
            if (activity instanceof BrowserActivity) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("data")) {
                        JSONObject d = json.getJSONObject("data");
                        if (d.has("key") && d.has("userId")) {
                            ((BrowserActivity) activity).checkEnvironment(d.getString("key"), d.getString("userId"));
                        }
                    } else
                        ((BrowserActivity) activity).checkEnvironment("", "");
                } catch (JSONException e) {
                    // Also covers data being present but not an object, since getJSONObject throws
                    // JSONException in that case.
                    e.printStackTrace();
                    ((BrowserActivity) activity).checkEnvironment("", "");  // 也调用回调一次
                }
            }
        });
    }


    /**
     * data is not read. Only the camera permission is requested here; once it is fully granted,
     * requestStoragePermission on the host continues the flow.
     */
    @JavascriptInterface
    public void bankCardCallback(String data) {
        //请求相机权限
        XXPermissions.with(activity)
                .permission(Manifest.permission.CAMERA)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (activity instanceof BrowserActivity) {
                                ((BrowserActivity) activity).requestStoragePermission();
                            }
                        }
                    }
                });

    }

    /**
     * Both storage and camera must be granted in full before data reaches handleFrontCamera; a
     * partial grant does nothing.
     */
    @JavascriptInterface
    public void cardIDCallback(String data) {
        //执行H5身份证识别的函数（前置摄像头）
        XXPermissions.with(activity)
                .permission(Permission.Group.STORAGE)
                .permission(Manifest.permission.CAMERA)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (activity instanceof BrowserActivity) {
                                ((BrowserActivity) activity).handleFrontCamera(data);
                            }
                        }
                    }
                });
    }

    /**
     * Checks the device's NFC feature flag first. With NFC the request goes straight to scanNfc;
     * without it, a notice with a null cancel text is shown and the page gets no callback.
     */
    @JavascriptInterface
    public void nfcCallback(String data) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)){
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).scanNfc(data);
            }
        }else {
            new MessageDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您的手机不支持ic卡扫描，请更换录入方式！")
                // 确定按钮文本
                .setConfirm(context.getString(R.string.common_confirm))
                .setCancel((CharSequence) null)
                .setAutoDismiss(true)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                    }

                })
                .show();
        }
    }

    /**
     * Parses the face-scan options once permissions come back. The fun field is required: without
     * it getString throws, the catch logs it, and no scan starts. Missing optional fields default
     * to isSound 0, frontBack 1, type 0, memberType 0 and shangTang 0.
     */
    @JavascriptInterface
    public void scanFaceCallback(String data) {
        //人脸识别: 先申请权限
        XXPermissions.with(activity)
                .permission(Permission.Group.STORAGE)
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        try {
                            JSONObject d = new JSONObject(data);
                            String funName = d.getString("fun");
                            int isSound = d.has("isSound") ? d.getInt("isSound") : 0;
                            int frontBack = d.has("frontBack") ? d.getInt("frontBack") : 1; // 默认为1
                            int livenessType = d.has("type") ? d.getInt("type") : 0; // 0: 标准(默认) 1：老人活体
                            int memberType = d.has("memberType") ? d.getInt("memberType") : 0;
                            int shangTang = d.has("shangTang") ? d.getInt("shangTang") : 0;

                            //保存到本地
                            PreferenceManager.getInstance().getStore().putInt("faceCamera", Math.abs(frontBack - 1));
                            // faceCamera above stores the flipped frontBack: 1 becomes 0, 0
                            // becomes 1, and 2 becomes 1 because of the absolute value. Both
                            // values are written before any branch, so they are saved on the
                            // shangTang path too.
                            PreferenceManager.getInstance().getStore().putInt("memberType", memberType);

                            if (shangTang == 1) {
                                String [] mRequestPermissions = new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA};


                                // With shangTang 1 the flow stops after asking PermissionHelper
                                // for storage and camera with request code 166; no liveness
                                // activity is started in this method.
                                mPermissionHelper.requestPermission(mRequestPermissions, 166);
                                return;
                            }

                            // Any type other than 1 picks the standard liveness screen, and type 1
                            // picks LivenessMustActivity. Both get the unflipped frontBack as
                            // camera, the memberType and the same RequestCode.LIVENESS, so one
                            // result handler serves both.
                            if (livenessType != 1) {
                                Intent intent = new Intent(context, com.megvii.livenesslib.LivenessActivity.class);
                                intent.putExtra("camera", frontBack);
                                intent.putExtra("memberType", memberType);
                                activity.startActivityForResult(intent, RequestCode.LIVENESS);
                            } else {
                                //老人活体
                                Intent intent = new Intent(context, LivenessMustActivity.class);
                                intent.putExtra("camera", frontBack);
                                intent.putExtra("memberType", memberType);
                                activity.startActivityForResult(intent, RequestCode.LIVENESS);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * data is ignored. The scanner starts for result with code 11002 only after every requested
     * permission is granted.
     */
    @JavascriptInterface
    public void scanQrCodeCallback(String data) {
        //二维码识别: 先申请权限
        XXPermissions.with(activity)
                .permission(Permission.Group.STORAGE)
                .permission(Manifest.permission.CAMERA)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(context, CaptureActivity.class);
                            activity.startActivityForResult(intent, 11002);
                        }
                    }
                });
    }

    /**
     * Same as scanQrCodeCallback, but opens IDCardScanActivity with request code 11022.
     */
    @JavascriptInterface
    public void scanOCRCallback(String data) {
        //OCR字符识别
        XXPermissions.with(activity)
                .permission(Permission.Group.STORAGE)
                .permission(Manifest.permission.CAMERA)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(activity, IDCardScanActivity.class);
                            activity.startActivityForResult(intent, 11022);
                        }
                    }
                });
    }

    /**
     * JSCallBack hook with no work here.
     */
    @Override
    public void detectFinish(Object data) {
    }

    /**
     * Tears the session down in a fixed order. The WebSocket is disconnected, the host restarts
     * its Bluetooth service, and the local service is stopped. Only then is the token replaced by
     * an empty one. All of it runs on the calling thread.
     */
    @JavascriptInterface
    public void logOut(String data) {
        //退出登录
        //断开websocket
        WebSocketService.disconnect(AppApplication.getInstance().getAppContext());
        //重启蓝牙服务
        ((BrowserActivity) activity).restartBleService();
        //停止语音服务
        MyLocalService.stop(AppApplication.getInstance().getAppContext());
        UserSession.onTokenChanged("");
    }

    /**
     * Any exception thrown while the host opens Bluetooth settings is logged and swallowed, so the
     * page never sees a failure.
     */
    @JavascriptInterface
    public void openBluetooth(String data) {
        //打开蓝牙
        BaseAppApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BrowserActivity) {
                    try {
                        ((BrowserActivity) activity).openBluetoothSettings();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
    }

    /**
     * Builds one Bluetooth command frame from the first newNo entry with deviceType 2 and need 1,
     * then hands it to the host twice. sendBleCommand gets a label, the careId and the frame as
     * hex; sendBleData gets the raw bytes plus the list holding the chosen entry. Invalid JSON is
     * logged by the outer catch. Any other exception while building, such as writing past the
     * 50-byte buffer, is logged by the inner one. Nothing is posted.
     */
    @JavascriptInterface
    public void bleSendData(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            if (activity instanceof BrowserActivity) {
                try {
                    JSONArray dataArray = null;
                    List<Map> list = new ArrayList<>();
                    JSONObject info;
                    // command starts at 5 and is overwritten by each scanned entry that carries
                    // one. Because the loop stops at the chosen entry, that entry's value wins
                    // whenever it has a command.
                    int command = 5;

                    if (json.has("newNo")) {
                        dataArray = json.getJSONArray("newNo");
                        // Entries after the first match are never read, so list holds at most one
                        // map.
                        for (int i = 0; i < dataArray.length(); i++) {
                            info = dataArray.getJSONObject(i);
                            Map object = new HashMap();
                            if (info != null && info.has("bleNo")) {
                                // bleNo is uppercased here, as in getBleLocation.
                                object.put("bleNo", info.getString("bleNo").toUpperCase());
                            }
                            if (info != null && info.has("deviceType")) {
                                object.put("deviceType", info.getInt("deviceType"));
                            }
                            if (info != null && info.has("need")) {
                                object.put("need", info.getInt("need"));
                            }
                            if (info != null && info.has("command")) {
                                object.put("command", info.getInt("command"));
                                command = info.getInt("command");
                            }
                            if (info != null && info.has("careId")) {
                                object.put("careId", info.getString("careId"));
                            } else {
                                // careId defaults to an empty string, which later keeps every
                                // frame branch from running for that entry.
                                object.put("careId", "");
                            }
                            if (info != null && info.has("expireTime")) {
                                object.put("expireTime", info.getInt("expireTime"));
                            } else {
                                // expireTime defaults to 7200 when the entry gives none.
                                object.put("expireTime", 7200);
                            }
                            // Comparing from Integer.valueOf keeps a missing deviceType or need
                            // from throwing; such an entry simply does not match.
                            if (Integer.valueOf(2).equals(object.get("deviceType")) && Integer.valueOf(1).equals(object.get("need"))) {
                                list.add(object);
                                break;
                            }
                        }
                    }

                    Map object = null;
                    if (list.size() > 0) {
                        // With no match, object stays null and no branch sends anything.
                        object = list.get(0);
                    }
                    // The command 3 frame is built in a zeroed 50-byte buffer. It holds the
                    // command byte, a length placeholder, the current time in seconds, expireTime,
                    // a fixed field and the careId bytes. Byte 1 is then rewritten with the real
                    // length. The whole 50-byte buffer is sent, so bytes past len stay zero.
                    if (object != null && object.get("command").equals(3) && !object.get("careId").toString().equals("")) {
                        byte[] commandByte;
                        byte[] data2 = new byte[50];
                        byte[] datas;
                        int j, m, len;
                        len = 0;
                        String lengthHex = ByteUtils.intToHex(22);
                        commandByte = ByteUtils.hexToBytes("d1");
                        data2[len] = commandByte[0];
                        len += 1;
                        datas = ByteUtils.hexToBytes(lengthHex);
                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }
                        long cur = System.currentTimeMillis();
                        // Epoch milliseconds are cut to whole seconds before conversion.
                        byte[] longBytes = ByteUtils.longToBytes(TimeUnit.MILLISECONDS.toSeconds(cur));
                        datas = ByteUtils.formatBytes(longBytes); //cur 时间戳

                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }
                        // expireTime was stored as an Integer, so the cast unboxes it before it is
                        // widened to long.
                        longBytes = ByteUtils.longToBytes((int) object.get("expireTime"));
                        datas = ByteUtils.formatBytes(longBytes); //expireTime

                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }
                        String userId = ByteUtils.intToHex(30);
                        datas = ByteUtils.hexToBytes(userId);
                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }

                        String memberId = ByteUtils.stringToHex(object.get("careId").toString());
                        datas = ByteUtils.stringToBytes(memberId); //memberId

                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }
                        // 第二个字节写入数据长度
                        m = len - 1;
                        // Byte 1 becomes len minus 1, the count of bytes after the command byte;
                        // only the first byte of the converted count is written.
                        byte[] data3 = ByteUtils.hexToBytes(ByteUtils.intToHex(m));
                        data2[1] = data3[0];

                        // in is the one-byte alternative that sendBleData receives when command
                        // equals 5.
                        byte[] in = {(byte) 0xd1};
                        ((BrowserActivity) activity).sendBleCommand("开启护理", object.get("careId").toString(), ByteUtils.bytesToHex(data2));
                        ((BrowserActivity) activity).sendBleData(command != 5 ? data2 : in, list);
                    }
                    // Commands 1 and 2 build the same short frame: the command byte, the length
                    // placeholder and an install type of 1 or 2, after which byte 1 is rewritten.
                    // If each conversion yields one byte, len ends at 3 and byte 1 becomes 2.
                    if (object != null && object.get("command").equals(1) && !object.get("careId").toString().equals("")) {
                        byte[] commandByte;
                        byte[] data2 = new byte[50];
                        byte[] datas;
                        int j, m, len;
                        len = 0;
                        String lengthHex = ByteUtils.intToHex(22);
                        commandByte = ByteUtils.hexToBytes("d3");
                        data2[len] = commandByte[0];
                        len += 1;
                        datas = ByteUtils.hexToBytes(lengthHex);
                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }
                        String installTypeHex = ByteUtils.intToHex(1);
                        datas = ByteUtils.hexToBytes(installTypeHex);

                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }
                        m = len - 1;
                        byte[] data3 = ByteUtils.hexToBytes(ByteUtils.intToHex(m));
                        data2[1] = data3[0];

                        byte[] in = {(byte) 0xd1};
                        ((BrowserActivity) activity).sendBleCommand("床头安装", object.get("careId").toString(), ByteUtils.bytesToHex(data2));
                        ((BrowserActivity) activity).sendBleData(command != 5 ? data2 : in, list);
                    }
                    // Same frame as command 1, with install type 2.
                    if (object != null && object.get("command").equals(2) && !object.get("careId").toString().equals("")) {
                        byte[] commandByte;
                        byte[] data2 = new byte[50];
                        byte[] datas;
                        int j, m, len;
                        len = 0;
                        String lengthHex = ByteUtils.intToHex(22);
                        commandByte = ByteUtils.hexToBytes("d3");
                        data2[len] = commandByte[0];
                        len += 1;
                        datas = ByteUtils.hexToBytes(lengthHex);
                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }
                        String installTypeHex = ByteUtils.intToHex(2);
                        datas = ByteUtils.hexToBytes(installTypeHex);

                        for (j = 0; j < datas.length; j++) {
                            data2[len] = datas[j];
                            len += 1;
                        }
                        m = len - 1;
                        byte[] data3 = ByteUtils.hexToBytes(ByteUtils.intToHex(m));
                        data2[1] = data3[0];

                        byte[] in = {(byte) 0xd1};
                        ((BrowserActivity) activity).sendBleCommand("支架安装", object.get("careId").toString(), ByteUtils.bytesToHex(data2));
                        ((BrowserActivity) activity).sendBleData(command != 5 ? data2 : in, list);
                    }
                    // Command 4 sets only byte 0; no length is written and the other 49 bytes stay
                    // zero.
                    if (object != null && object.get("command").equals(4) && !object.get("careId").toString().equals("")) {
                        byte[] data2 = new byte[50];
                        byte[] commandByte = ByteUtils.hexToBytes("d2");
                        data2[0] = commandByte[0];

                        byte[] in = {(byte) 0xd1};
                        ((BrowserActivity) activity).sendBleCommand("关闭护理", object.get("careId").toString(), ByteUtils.bytesToHex(data2));
                        ((BrowserActivity) activity).sendBleData(command != 5 ? data2 : in, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects two things from the page. One is the first newNo entry with deviceType 2 and need
     * 1, parsed the same way as in bleSendData. The other is every non-empty string in no,
     * uppercased. Both lists go to onBleScanResult together; a missing newNo or no just leaves
     * that list empty.
     */
    @JavascriptInterface
    public void getBleLocation(String data) {
        //获取符合条件的蓝牙
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            if (activity instanceof BrowserActivity) {
                try {
                    JSONArray dataArray = null;
                    // final because the posted Runnable reads it after this method has returned.
                    final List<String> bleNo = new ArrayList<>();
                    List<Map> list = new ArrayList<>();
                    JSONObject info;
                    if (json.has("newNo")) {
                        dataArray = json.getJSONArray("newNo");
                        for (int i = 0; i < dataArray.length(); i++) {
                            info = dataArray.getJSONObject(i);
                            Map object = new HashMap();
                            if (info != null && info.has("bleNo")) {
                                object.put("bleNo", info.getString("bleNo").toUpperCase());
                            }
                            if (info != null && info.has("deviceType")) {
                                object.put("deviceType", info.getInt("deviceType"));
                            }
                            if (info != null && info.has("need")) {
                                object.put("need", info.getInt("need"));
                            }
                            if (info != null && info.has("command")) {
                                object.put("command", info.getInt("command"));
                            }
                            if (info != null && info.has("careId")) {
                                object.put("careId", info.getString("careId"));
                            } else {
                                object.put("careId", "");
                            }
                            if (info != null && info.has("expireTime")) {
                                object.put("expireTime", info.getInt("expireTime"));
                            } else {
                                object.put("expireTime", 7200);
                            }
                            if (Integer.valueOf(2).equals(object.get("deviceType")) && Integer.valueOf(1).equals(object.get("need"))) {
                                list.add(object);
                                break;
                            }
                        }
                    }

                    // Empty strings are skipped, and values are uppercased so they share a form
                    // with bleNo in newNo.
                    if (json.has("no")) {
                        dataArray = json.getJSONArray("no");
                        for (int i = 0; i < dataArray.length(); i++) {
                            String no = dataArray.getString(i);
                            if (no != null && !no.equals("")) {
                                bleNo.add(no.toUpperCase());
                            }
                        }
                    }
                    // Both lists are complete before the Runnable is posted, and nothing here
                    // changes them afterwards.
                    BaseAppApplication.post(new Runnable() {
                        @Override
                        public void run() {
                            ((BrowserActivity) activity).onBleScanResult(bleNo, list);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores cacheType as 1 only when the flag is true; false or an absent key stores 0. Invalid
     * JSON, or a value that cannot be read as boolean, leaves the stored value as it was.
     */
    @JavascriptInterface
    public void updateWebViewCacheType(String data) {
        try {
            JSONObject mJsonObject = new JSONObject(data);
            if (mJsonObject.has("cacheType")) {
                boolean cacheEnable = mJsonObject.getBoolean("cacheType");
                if (cacheEnable) {
                    PreferenceManager.getInstance().getStore().putInt("cacheType", 1);
                } else {
                    PreferenceManager.getInstance().getStore().putInt("cacheType", 0);
                }
            } else {
                PreferenceManager.getInstance().getStore().putInt("cacheType", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs only the storage permission. data is passed on to checkAppUpdate, and onGranted does
     * not test all.
     */
    @JavascriptInterface
    public void checkAppVersion(String data) {
        //更新版本号
        XXPermissions.with(activity)
                .permission(Permission.Group.STORAGE)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        BaseAppApplication.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity instanceof BrowserActivity) {
                                    ((BrowserActivity) activity).checkAppUpdate(data);
                                }
                            }
                        });

                    }
                });
    }

    @JavascriptInterface
    public void jumpInto() {
    }

    /**
     * data is unused; recording starts through the host once RECORD_AUDIO comes back granted.
     */
    @JavascriptInterface
    public void startRecord(String data) {
        //开始录音
        XXPermissions.with(activity)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (activity instanceof BrowserActivity) {
                            ((BrowserActivity) activity).startRecordingWithPermission();
                        }
                    }
                });
    }

    /**
     * No permission is asked for to stop; the host both stops the recording and sends it.
     */
    @JavascriptInterface
    public void endRecord(String data) {
        //结束录音
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).stopRecordingAndSend();
        }
    }

    /**
     * Answers the page with the JPush registration ID. When data has id, token and videoUrl, the
     * user and video URL are saved and the WebSocket is connected first. The fun field and a data
     * object are both required: if either is missing, the JSONException is logged and the page
     * gets no reply.
     */
    @JavascriptInterface
    public void getClintid(String data) {
        try {
            JSONObject mJsonObject = new JSONObject(data);
            String funName = mJsonObject.getString("fun");
            if (mJsonObject.getJSONObject("data").has("id") && mJsonObject.getJSONObject("data").has("token")  && mJsonObject.getJSONObject("data").has("videoUrl") ) {
                //保存id和token, 启动长连接服务
                XXPermissions.with(activity)
                        .permission(Permission.Group.STORAGE)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                        .request(new PermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                            }
                        });

                // The permission request above gates nothing: its callback is empty, and saving
                // and connecting run right away without waiting for the user's answer.
                UserSession.saveUser(mJsonObject.getJSONObject("data").getString("id"), mJsonObject.getJSONObject("data").getString("token"));
                if (mJsonObject.getJSONObject("data").has("videoUrl")) {
                    UserSession.saveVideoUrl(mJsonObject.getJSONObject("data").getString("videoUrl"));
                }
                WebSocketService.connect(context);
            }
            // The ID is looked up once and cached in AppConfig. An empty result leaves it empty,
            // so the next call asks again.
            if (TextUtils.isEmpty(AppConfig.registrationId)) {
                AppConfig.registrationId = JPushInterface.getRegistrationID(context);
            }
            BaseAppApplication.post(() -> {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).callJsFunction(funName, AppConfig.registrationId);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * data is read as a string and parsed a second time, so the page can send the inner object as
     * JSON text; Android's org.json getString also turns a nested object into its text. A
     * non-empty url and a name key are both needed; otherwise nothing happens.
     */
    @JavascriptInterface
    public void downloadFile(String data) {
        try {
            JSONObject mJsonObject = new JSONObject(data);
            if (mJsonObject.has("data")) {
                String mData = mJsonObject.getString("data");
                JSONObject object = new JSONObject(mData);
                if (object.has("url") && !object.getString("url").equals("")) {
                    final String name = object.getString("name");
                    final String url = object.getString("url");
                    BaseAppApplication.post(() -> {
                        if (activity instanceof BrowserActivity) {
                            ((BrowserActivity) activity).downloadFileWithPermission(name, url);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts WeChat authorization with the userinfo scope and a fixed state string. The reply does
     * not come back through this method. Without WeChat installed, only a toast is shown.
     */
    @JavascriptInterface
    public void goWeChatLogin(String data) {
        //微信登录
        if (WeChatUtils.isInstalled(context)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            AppApplication.getWxApi().sendReq(req);
        } else {
            ToastUtils.show("您未安装微信，请使用其他方式进行登录");
        }
    }

    /**
     * Asks for location and, after that grant, for storage and audio, then stores the work orders
     * sent by the page and starts MyLocalService. Each order is stored twice: its workNo goes into
     * the per-user set under waitnoSet plus the user ID, and its time in milliseconds goes under
     * the workNo key itself. Neither onGranted tests all.
     */
    @JavascriptInterface
    public void waitLocCall(String waiterNo) {
        //定位 请求的位置服务权限
        XXPermissions.with(activity)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        XXPermissions.with(activity)
                                .permission(Permission.Group.STORAGE)
                                .permission(Manifest.permission.RECORD_AUDIO)
                                .request(new PermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions2, boolean all2) {
                                        String userId = UserSession.getUserId();
                                        try {
                                            JSONObject json = new JSONObject(waiterNo);
                                            String funName = json.getString("fun");
                                            JSONArray array = new JSONArray(json.getString("data"));
                                            // The existing set is loaded so orders from earlier
                                            // calls are kept. New workNos are added, and a
                                            // repeated workNo only has its time overwritten.
                                            Set<String> workNoSet = PreferenceManager.getInstance().getStore().getStringSet("waitnoSet" + userId, new HashSet<>());
                                            for (int i = 0; i < array.length(); i++) {
                                                //解析时间串为毫秒
                                                JSONObject info = array.getJSONObject(i);
                                                String workNo = info.getString("workNo");
                                                // Orders naming a waiterId are kept only when it
                                                // equals the logged-in user; orders without one are
                                                // always kept.
                                                if (info.has("waiterId")) {
                                                    if (userId.equals(info.getString("waiterId"))) {
                                                        // time must match the pattern yyyy-MM-dd HH:mm:ss
                                                        // for DeviceInfo.parseDateToMillis.
                                                        long timeMills = DeviceInfo.parseDateToMillis(array.getJSONObject(i).getString("time"), "yyyy-MM-dd HH:mm:ss");
                                                        workNoSet.add(workNo);
                                                        PreferenceManager.getInstance().getStore().putLong(workNo, timeMills);
                                                    }
                                                } else {
                                                    long timeMills = DeviceInfo.parseDateToMillis(array.getJSONObject(i).getString("time"), "yyyy-MM-dd HH:mm:ss");
                                                    workNoSet.add(workNo);
                                                    PreferenceManager.getInstance().getStore().putLong(workNo, timeMills);
                                                }
                                            }
                                            // The set is written once, after the loop. A
                                            // JSONException partway through leaves earlier times
                                            // saved but the set and the service untouched.
                                            PreferenceManager.getInstance().getStore().putStringSet("waitnoSet" + userId, workNoSet);
                                            MyLocalService.start(activity);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Finishes a single work order. Only the workNo of the first data entry is removed from the
     * per-user set and its stored time deleted, then an EventBus message with code 3002 goes to
     * subscribers. fun must be present, or nothing is removed.
     */
    @JavascriptInterface
    public void waitOutCall(String s) {
        //服务完成
        String userId = UserSession.getUserId();
        Set<String> workNoSet = PreferenceManager.getInstance().getStore().getStringSet("waitnoSet" + userId, new HashSet<>());

        try {
            JSONObject json = new JSONObject(s);
            String funName = json.getString("fun");
            JSONArray array = new JSONArray(json.getString("data"));
            String workNo = array.getJSONObject(0).getString("workNo");

            workNoSet.remove(workNo);
            PreferenceManager.getInstance().getStore().remove(workNo);
            PreferenceManager.getInstance().getStore().putStringSet("waitnoSet" + userId, workNoSet);
            //收回服务
            EventBus.getDefault().post(MessageWrap.getInstance(3002, "工单签出"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a video through the host and names the callback in fun. Missing data returns silently,
     * and an empty videoUrl shows a toast. currentPosition defaults to 0 and title to a fixed
     * text.
     */
    @JavascriptInterface
    public void playTrainingVideo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final String funName = json.getString("fun");  //函数名 用以回调.
            JSONObject videoData = json.optJSONObject("data");
            if (videoData == null) {
                return;
            }

            final String videoUrl = videoData.optString("videoUrl", "");
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtils.show("视频地址无效");
                return;
            }

            final int currentPosition = videoData.optInt("currentPosition", 0);
            final String title = videoData.optString("title", "视频学习");
            // allowDrag is true when the key is absent. When it is present, optBoolean decides, so
            // a value it cannot read as boolean gives false.
            final boolean allowDrag = !videoData.has("allowDrag") || videoData.optBoolean("allowDrag");

            BaseAppApplication.post(() -> {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).playVideo(funName, videoUrl, currentPosition, title, allowDrag);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * visible defaults to true, so an empty object shows the icon; invalid JSON changes nothing.
     */
    @JavascriptInterface
    public void setLeftIconVisible(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final boolean visible = json.optBoolean("visible", true);

            BaseAppApplication.post(() -> {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).setLeftIconVisible(visible);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void setTraceFrequency(String data) {
        try {
            JSONObject mJsonObject = new JSONObject(data);
            // 60 is written first, so a request without traceFrequency resets the value instead of
            // keeping an old one. The catch writes 60 again when the JSON is invalid or a value is
            // present but not an int.
            PreferenceManager.getInstance().getStore().putInt("traceFrequency", 60);
            if (mJsonObject.has("traceFrequency")) {
                int traceFrequency = mJsonObject.getInt("traceFrequency");
                PreferenceManager.getInstance().getStore().putInt("traceFrequency", traceFrequency);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PreferenceManager.getInstance().getStore().putInt("traceFrequency", 60);
        }
    }

    /**
     * Sets the static AppConfig.recordPower flag. Without reType, or on a parse error, the flag
     * keeps its previous value.
     */
    @JavascriptInterface
    public void setReCordPow(String data) {
        try {
            JSONObject mJsonObject = new JSONObject(data);
            if (mJsonObject.has("reType")) {
                AppConfig.recordPower = mJsonObject.getBoolean("reType");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the calling thread, unlike getPhoneTypeCall, which posts; the host sends the channel
     * to the page itself. data is unused.
     */
    @JavascriptInterface
    public void getChannel(String data) {
        //返回渠道号
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).sendChannelToWeb();
        }

    }

    /**
     * s is unused; the host sends the phone type to the page itself.
     */
    @JavascriptInterface
    public void getPhoneTypeCall(String s) {
        BaseAppApplication.post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).sendPhoneType();
                }
            }
        });

    }

    /**
     * Chooses the image source from sourceType. Exactly one entry of camera opens
     * MyCustCamActivity with code 11003, album opens ImageSelectActivity with code 11004, and any
     * other single value does nothing. A missing sourceType, an empty array or two or more entries
     * show the chooser instead; for example, camera plus album gives the chooser.
     */
    public void openCamera(String data) {
        try {
            JSONObject mJsonObject = new JSONObject(data);
            if (mJsonObject.has("sourceType")) {
                JSONArray mSourceTypeArr = mJsonObject.getJSONArray("sourceType");
                if (mSourceTypeArr.length() != 1) {
                    showSourceDialog();
                } else {
                    if ("camera".equals(mSourceTypeArr.getString(0))) {
                        Intent intent = new Intent(activity, MyCustCamActivity.class);
                        activity.startActivityForResult(intent, 11003);
                    } else {
                        if ("album".equals(mSourceTypeArr.getString(0))) {
                            Intent mIntent = new Intent(activity, ImageSelectActivity.class);
                            activity.startActivityForResult(mIntent, 11004);
                        }
                    }
                }
            } else {
                showSourceDialog();
            }

        } catch (JSONException mE) {
            mE.printStackTrace();
        }
    }


    /**
     * Position 0 is the camera and every other position the album, using the same request codes as
     * openCamera so results are handled in one place. Cancelling opens nothing.
     */
    private void showSourceDialog() {
        new MenuDialog.Builder(activity)
                .setCancel(activity.getString(R.string.common_cancel))
                .setList(new String[]{"相机", "相册"})
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String text) {
                        if (position == 0) {
                            Intent intent = new Intent(activity, MyCustCamActivity.class);
                            activity.startActivityForResult(intent, 11003);
                        } else {
                            Intent mIntent = new Intent(activity, ImageSelectActivity.class);
                            activity.startActivityForResult(mIntent, 11004);
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }

                })
                .show();
    }

    /**
     * The data field is used as the URL; a missing field or invalid JSON is swallowed without
     * logging.
     */
    @JavascriptInterface
    public void openThirdUrl(String data) {
        //打开第三方链接
        try {
            JSONObject json = new JSONObject(data);
            String url = json.getString("data");
            ThirdWebActivity.start(activity, url);
        } catch (JSONException e) {

        }
    }

    /**
     * Returns the pending push payload once. It is read when the call arrives but cleared only
     * inside the posted task, and only when non-empty. With no payload, the page gets an empty
     * string. If the host is not a BrowserActivity, nothing is sent and the payload is kept.
     */
    @JavascriptInterface
    public void getPushNotificationData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final String funName = json.getString("fun");
            final String pushData = AppConfig.pendingPushData;

            BaseAppApplication.post(() -> {
                if (activity instanceof BrowserActivity) {
                    if (pushData != null && !pushData.isEmpty()) {
                        AppConfig.pendingPushData = null;
                        ((BrowserActivity) activity).callJsFunction(funName, pushData);
                    } else {
                        ((BrowserActivity) activity).callJsFunction(funName, "");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The data field is opened in PdfWebActivity; a missing field opens nothing.
     */
    @JavascriptInterface
    public void openBrowserPage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("data")) {
                String url = json.getString("data");
                BaseAppApplication.post(() -> {
                    if (activity instanceof BrowserActivity) {
                        PdfWebActivity.start(activity, url);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_DIAL only fills the number into the dialer, so no call permission is needed and the
     * user places the call. The data text is appended to tel: as sent.
     */
    @JavascriptInterface
    public void callPhone(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("data")) {
                String phoneNumber = "tel:" + json.getString("data");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse(phoneNumber);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
