package com.dorvotro.yanglao.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.dorvotro.yanglao.BrowserHarness;
import com.dorvotro.yanglao.ui.activity.BrowserActivity;
import com.dorvotro.yanglao.webjs.JsBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.core.main.config.AppConfig;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The page's BLE calls through BrowserActivity, BleScanner and BleConnectionService to the device. */
@RunWith(RobolectricTestRunner.class)
public class BleTest {

    private static final String ADDR = "AA:BB:CC:DD:EE:01";

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private BrowserActivity activity;
    private JsBridge bridge;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyChar;

    @Before
    public void setUp() throws Exception {
        server.start();
        AppConfig.BLE_REPORT_URL = server.url("/ble").toString();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = BrowserHarness.open();
        bridge = BrowserHarness.bridge(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String device(String address, int command) {
        return "{\"newNo\":[{\"bleNo\":\"" + address.toLowerCase() + "\",\"deviceType\":2,\"need\":1,\"command\":" + command
                + ",\"careId\":\"12\",\"expireTime\":7200}],\"no\":[]}";
    }

    /** A device with this address is seen by the LE scan. */
    private BluetoothDevice advertise(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        return device;
    }

    /** The page asks for the care device; it is seen, connects and (with the notify characteristic) turns notifications on. */
    private BluetoothDevice pageConnects(boolean withNotify) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(AppConfig.BLE_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(AppConfig.BLE_WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyChar = new BluetoothGattCharacteristic(UUID.fromString(AppConfig.BLE_NOTIFY_UUID), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        if (withNotify) {
            service.addCharacteristic(notifyChar);
        }
        BluetoothDevice device = advertise(ADDR);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notifyChar);
        });
        bridge.getBleLocation(device(ADDR, 3));
        BrowserHarness.idle();
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return device;
    }

    private JSONObject report() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void openStartsServiceAndItsBroadcastsReachThePage() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BleConnectionService.class.getName(), started.getComponent().getClassName());
        pageConnects(true);
        assertEquals("javascript:getBleLocation('{\"bleInfo\":\"[" + ADDR + "]\",\"type\":0,\"status\":1}')", BrowserHarness.lastJs(activity));

        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar, new byte[]{(byte) 0xD1, 0x16, 0x01});
        assertEquals("javascript:bleSendData('{\"bleInfo\":\"[" + ADDR + "]\",\"type\":0,\"status\":1,"
                + "\"hexStringData\":\"D1 16 01\",\"byteData\":[-47,22,1]}')", BrowserHarness.lastJs(activity));
    }

    @Test
    public void deviceWithoutCareServiceAnswersConnectTimeout() {
        pageConnects(false);
        BrowserHarness.idle();
        assertEquals("连接超时,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(BrowserHarness.lastJs(activity).contains("\"status\":0"));
        assertTrue(BrowserHarness.lastJs(activity).startsWith("javascript:getBleLocation("));
    }

    @Test
    public void openBluetoothOnOffAndNoAdapter() {
        bridge.openBluetooth("");
        assertEquals("javascript:openBluetooth('{\"type\":2}')", BrowserHarness.lastJs(activity));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        bridge.openBluetooth("");
        BrowserHarness.idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("javascript:openBluetooth('{\"type\":2}')", BrowserHarness.lastJs(activity));

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        bridge.openBluetooth("");
        BrowserHarness.idle();
        assertEquals("本设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getBleLocationAnswersFromTheScan() {
        // Bluetooth off
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        bridge.getBleLocation("{\"no\":[\"" + ADDR + "\"]}");
        assertEquals("javascript:getBleLocation('{\"bleInfo\":\"[]\",\"type\":1}')", BrowserHarness.lastJs(activity));

        // nothing seen within the scan time
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bridge.getBleLocation("{\"no\":[\"" + ADDR + "\"]}");
        idle(AppConfig.BLE_SCAN_TIMEOUT + 2);
        assertEquals("请确认蓝牙权限是否开启", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:getBleLocation('{\"bleInfo\":\"[]\",\"type\":0}')", BrowserHarness.lastJs(activity));

        // a listed device is seen
        advertise(ADDR);
        bridge.getBleLocation("{\"no\":[\"" + ADDR.toLowerCase() + "\"]}");
        assertEquals("javascript:getBleLocation('{\"bleInfo\":\"[" + ADDR + "]\",\"type\":0}')", BrowserHarness.lastJs(activity));
    }

    @Test
    public void getBleLocationConnectsTheWantedDevice() throws Exception {
        BluetoothDevice device = pageConnects(true);
        JSONObject report = report();
        assertEquals("发起连接", report.getString("operation"));
        assertEquals(ADDR, report.getString("bleNo"));
        assertEquals("12", report.getString("careId"));

        // asked again while connected: answered at once, no new connection
        bridge.getBleLocation(device(ADDR, 3));
        assertTrue(BrowserHarness.lastJs(activity).contains("\"status\":1"));
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    @Test
    public void bleSendDataWritesTheCommandBytes() throws Exception {
        pageConnects(true);
        BrowserHarness.idle();
        report();

        long before = System.currentTimeMillis() / 1000;
        bridge.bleSendData(device(ADDR, 3));
        long after = System.currentTimeMillis() / 1000;
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        long time = ((written[2] & 0xFFL) << 24) | ((written[3] & 0xFFL) << 16) | ((written[4] & 0xFFL) << 8) | (written[5] & 0xFFL);
        assertTrue(time >= before && time <= after);
        byte[] expected = new byte[50];
        System.arraycopy(new byte[]{(byte) 0xD1, 12, written[2], written[3], written[4], written[5], 0, 0, 0x1C, 0x20, 0x1E, '1', '2'}, 0, expected, 0, 13);
        assertArrayEquals(expected, written);
        JSONObject report = report();
        assertEquals("开启护理", report.getString("operation"));
        assertTrue(report.getString("command").startsWith("D10C"));
        assertEquals(1, activity.bleService.getSendCount());

        bridge.bleSendData(device(ADDR, 1));
        assertArrayEquals(Arrays.copyOf(new byte[]{(byte) 0xD3, 2, 1}, 50), shadowOf(gatt).getLatestWrittenBytes());
        bridge.bleSendData(device(ADDR, 2));
        assertArrayEquals(Arrays.copyOf(new byte[]{(byte) 0xD3, 2, 2}, 50), shadowOf(gatt).getLatestWrittenBytes());
        bridge.bleSendData(device(ADDR, 4));
        assertArrayEquals(Arrays.copyOf(new byte[]{(byte) 0xD2}, 50), shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void bleSendDataWithoutDeviceOrFailingWrite() throws Exception {
        bridge.bleSendData(device(ADDR, 4));
        assertEquals("未连接设备", ShadowToast.getTextOfLatestToast());

        pageConnects(true);
        BrowserHarness.idle();
        report();
        // a command to another device is neither written nor reported
        bridge.bleSendData(device("00:11:22:33:44:66", 4));
        assertEquals("未连接设备", ShadowToast.getTextOfLatestToast());
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        bridge.bleSendData(device(ADDR, 4));
        idle(3);
        assertEquals("javascript:bleSendData('{\"bleInfo\":\"[" + ADDR + "]\",\"type\":0,\"status\":99}')", BrowserHarness.lastJs(activity));
        assertEquals("操作超时,请重试", ShadowToast.getTextOfLatestToast());
    }
}
