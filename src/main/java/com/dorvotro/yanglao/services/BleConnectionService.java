package com.dorvotro.yanglao.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.dorvotro.yanglao.R;

import app.core.main.config.AppConfig;

import app.core.main.http.VersionApi;
import app.core.main.http.VersionCallback;

import java.util.UUID;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙护理设备连接服务（前台服务，类型 connectedDevice），BrowserActivity 启动并绑定。
 *
 * 连接：connect(地址, careId, 回调) → GATT 连接 → 发现服务 → 在 AppConfig.BLE_SERVICE_UUID 服务的
 * AppConfig.BLE_NOTIFY_UUID 特征上开启通知；开启成功回调 onSuccess，连接失败回调 onFailure。
 * 写入：write(特征 UUID, 数据, 回调)，写入 AppConfig.BLE_SERVICE_UUID 服务下的特征。
 * 启动动作：ENABLE_NOTIFICATION（"uuid"）开启该特征的通知；WRITE_CHARACTERISTIC（"uuid"、"data"）写入。
 *
 * 广播（只发给本应用）：
 *   BLE_CONNECTED、BLE_DISCONNECTED、BLE_SERVICES_DISCOVERED：无附加数据；
 *   BLE_NOTIFICATION_ENABLE：通知已开启；
 *   BLE_NOTIFICATION_RECEIVED：设备通知，"data"（byte[]）、"uuid"（特征 UUID）；
 *   BLE_DATA_RECEIVED：读到的特征值，"data"、"uuid"；
 *   BLE_DATA_SENT：写入成功，"data"、"uuid"；
 *   BLE_ERROR：已连接但找不到服务/特征或开启通知失败（随后断开），"message"。
 *
 * 上报 report(操作, 设备地址, careId, 指令)：向 AppConfig.BLE_REPORT_URL POST 一个 JSON
 * （Content-Type: application/json; charset=utf-8），不处理应答：
 *   {"operation":"发起连接","bleNo":"AA:BB:CC:DD:EE:FF","careId":"123","command":"D1..."（无指令时为 null）,"time":毫秒时间戳}
 */
public class BleConnectionService extends Service {

    public interface BleCallback {

        void onSuccess(byte[] data, UUID uuid);

        void onFailure(UUID uuid);
    }

    public class LocalBinder extends Binder {
        public BleConnectionService getService() {
            return BleConnectionService.this;
        }
    }

    private static final String CHANNEL_ID = "ble_connection";
    private static final int NOTIFICATION_ID = 1021;
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();

    private BluetoothGatt bluetoothGatt;
    private String deviceAddress;
    private boolean connected;
    private int sendCount;
    private BleCallback connectCallback;
    private BleCallback writeCallback;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                broadcast("BLE_CONNECTED", null, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                broadcast("BLE_DISCONNECTED", null, null);
                BleCallback callback = connectCallback;
                connectCallback = null;
                if (status != BluetoothGatt.GATT_SUCCESS && callback != null) {
                    callback.onFailure(null);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            broadcast("BLE_SERVICES_DISCOVERED", null, null);
            if (status != BluetoothGatt.GATT_SUCCESS || !enableNotification(UUID.fromString(AppConfig.BLE_NOTIFY_UUID))) {
                onSetupError("未找到设备服务");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (!CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onSetupError("开启通知失败");
                return;
            }
            broadcast("BLE_NOTIFICATION_ENABLE", null, descriptor.getCharacteristic().getUuid());
            BleCallback callback = connectCallback;
            connectCallback = null;
            if (callback != null) {
                callback.onSuccess(null, descriptor.getCharacteristic().getUuid());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleCallback callback = writeCallback;
            writeCallback = null;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("BLE_DATA_SENT", characteristic.getValue(), characteristic.getUuid());
                if (callback != null) {
                    callback.onSuccess(characteristic.getValue(), characteristic.getUuid());
                }
            } else if (callback != null) {
                callback.onFailure(characteristic.getUuid());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("BLE_DATA_RECEIVED", characteristic.getValue(), characteristic.getUuid());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Android 13 起系统回调这个方法，值在参数里
            broadcast("BLE_NOTIFICATION_RECEIVED", value, characteristic.getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                broadcast("BLE_NOTIFICATION_RECEIVED", characteristic.getValue(), characteristic.getUuid());
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();
        if (intent != null && "ENABLE_NOTIFICATION".equals(intent.getAction())) {
            enableNotification(UUID.fromString(intent.getStringExtra("uuid")));
        } else if (intent != null && "WRITE_CHARACTERISTIC".equals(intent.getAction())) {
            write(UUID.fromString(intent.getStringExtra("uuid")), intent.getByteArrayExtra("data"), null);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }

    /** 连接设备，成功开启通知后回调 onSuccess，连接失败回调 onFailure */
    @SuppressLint("MissingPermission")
    public void connect(String address, String careId, BleCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            callback.onFailure(null);
            return;
        }
        close();
        this.deviceAddress = address;
        this.connectCallback = callback;
        sendCount = 0;
        bluetoothGatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void increaseSendCount() {
        sendCount++;
    }

    /** 写入 BLE_SERVICE_UUID 服务下的特征，结果回调 callback（可为 null） */
    public void write(UUID uuid, byte[] data, BleCallback callback) {
        writeCharacteristic(AppConfig.BLE_SERVICE_UUID, uuid.toString(), data, callback);
    }

    public void writeCharacteristic(String serviceUuid, String characteristicUuid, byte[] data) {
        writeCharacteristic(serviceUuid, characteristicUuid, data, null);
    }

    @SuppressLint("MissingPermission")
    private void writeCharacteristic(String serviceUuid, String characteristicUuid, byte[] data, BleCallback callback) {
        UUID uuid = UUID.fromString(characteristicUuid);
        BluetoothGattCharacteristic characteristic = connected ? findCharacteristic(UUID.fromString(serviceUuid), uuid) : null;
        if (characteristic == null) {
            if (callback != null) {
                callback.onFailure(uuid);
            }
            return;
        }
        writeCallback = callback;
        characteristic.setValue(data);
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            writeCallback = null;
            if (callback != null) {
                callback.onFailure(uuid);
            }
        }
    }

    /** 开启 BLE_SERVICE_UUID 服务下某特征的通知（写它的 0x2902 描述符），结果见 onDescriptorWrite */
    @SuppressLint("MissingPermission")
    public boolean enableNotification(UUID uuid) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(UUID.fromString(AppConfig.BLE_SERVICE_UUID), uuid);
        if (characteristic == null || !bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return bluetoothGatt.writeDescriptor(descriptor);
    }

    @SuppressLint("MissingPermission")
    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    @SuppressLint("MissingPermission")
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connected = false;
        connectCallback = null;
        writeCallback = null;
    }

    /** 断开、释放连接并结束服务 */
    public void release() {
        disconnect();
        close();
        deviceAddress = null;
        sendCount = 0;
        stopForeground(true);
        stopSelf();
    }

    /** 把蓝牙操作上报服务器（格式见类注释） */
    public void report(String operation, String address, String careId, String command) {
        JSONObject body = new JSONObject();
        try {
            body.put("operation", operation);
            body.put("bleNo", address);
            body.put("careId", careId);
            body.put("command", command == null ? JSONObject.NULL : command);
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        VersionApi.post(AppConfig.BLE_REPORT_URL, body.toString(), new VersionCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String message, int code) {
                Timber.w("report failed: %s %s", code, message);
            }
        });
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID uuid) {
        if (bluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void onSetupError(String message) {
        connectCallback = null;
        Intent intent = new Intent("BLE_ERROR");
        intent.setPackage(getPackageName());
        intent.putExtra("message", message);
        sendBroadcast(intent);
        disconnect();
    }

    private void broadcast(String action, byte[] data, UUID uuid) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        if (data != null) {
            intent.putExtra("data", data);
        }
        if (uuid != null) {
            intent.putExtra("uuid", uuid.toString());
        }
        sendBroadcast(intent);
    }

    private void startForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.ble_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle(getString(R.string.ble_channel))
                .setContentText(getString(R.string.ble_running))
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }
}
