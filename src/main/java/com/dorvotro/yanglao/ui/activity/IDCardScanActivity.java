package com.dorvotro.yanglao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.dorvotro.yanglao.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import app.browser.camera.CameraSource;
import app.util.CameraUtils;
import app.util.CardScanner;

/**
 * 证件扫描：相机预览帧交给 CardScanner 检测，找到的第一张卡裁剪后以 "cropped_image"（JPEG）和 "confidence" 返回。
 */
public class IDCardScanActivity extends Activity implements CameraSource.PreviewCallback, CardScanner.DetectCallback {

    public SurfaceView surfaceView;
    public CameraSource cameraSource;
    public CardScanner cardScanner;
    /** 当前帧（已转正）；检测中时不再接收新帧 */
    public volatile Bitmap frame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcard_scan_activity);
        surfaceView = findViewById(R.id.sv_card_preview);
        CameraUtils.initScreenMetrics(getWindowManager());
        cardScanner = new CardScanner();
        cameraSource = new CameraSource.CameraSourceBuilder(this)
                .setFacing(CameraSource.FACING_BACK)
                .setCallback(ContextCompat.getMainExecutor(this), this)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            cameraSource.start(surfaceView.getHolder());
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraSource.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ExecutorService) cardScanner.executor).shutdown();
    }

    @Override
    public void onPreviewFrame2(byte[] data, Camera camera) {
        if (frame != null) {
            return;
        }
        Bitmap bitmap = CameraUtils.yuvToBitmap(data, cameraSource.getPreviewWidth(), cameraSource.getPreviewHeight());
        if (bitmap == null) {
            return;
        }
        // 预览帧是横向的，按显示方向转正后再检测
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraSource.getRotation());
        frame = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        cardScanner.detectAsync(frame, this);
    }

    @Override
    public void onDetected(Rect rect, float confidence) {
        Bitmap card = Bitmap.createBitmap(frame, rect.left, rect.top, rect.width(), rect.height());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Intent intent = new Intent();
        intent.putExtra("cropped_image", out.toByteArray());
        intent.putExtra("confidence", confidence);
        runOnUiThread(() -> {
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onFailure(String message) {
        // 没找到卡：继续看下一帧
        frame = null;
    }

    @Override
    public void onException(Exception e) {
        frame = null;
    }
}
