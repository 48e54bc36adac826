package app.core.main.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.main.config.AppConfig;

import java.util.List;

/**
 * BLE 扫描：用系统的 BluetoothLeScanner 扫描 AppConfig.BLE_SCAN_TIMEOUT 秒，
 * 每个扫描结果交给 onDeviceFound；时间到了停止扫描，一个设备都没有时先回调 onScanTimeout，再回调 onScanFinished。
 */
public class BleScanner {

    public interface ScanListener {

        void onDeviceFound(BluetoothDevice device);

        void onScanFinished();

        void onScanError(String error);

        void onScanTimeout();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanListener listener;
    private BluetoothLeScanner scanner;
    private boolean scanning;
    private boolean found;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found = true;
            if (listener != null) {
                listener.onDeviceFound(result.getDevice());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(0, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            handler.removeCallbacks(timeoutRunnable);
            scanning = false;
            if (listener != null) {
                listener.onScanError("扫描失败: " + errorCode);
            }
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ScanListener current = listener;
            stopScan();
            if (current == null) {
                return;
            }
            if (!found) {
                current.onScanTimeout();
            }
            current.onScanFinished();
        }
    };

    public BleScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressLint("MissingPermission")
    public void startScan(ScanListener listener) {
        stopScan();
        this.listener = listener;
        found = false;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            listener.onScanError("蓝牙未开启");
            return;
        }
        scanning = true;
        handler.postDelayed(timeoutRunnable, AppConfig.BLE_SCAN_TIMEOUT * 1000L);
        scanner.startScan(scanCallback);
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        handler.removeCallbacks(timeoutRunnable);
        if (scanning && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanning = false;
    }
}
