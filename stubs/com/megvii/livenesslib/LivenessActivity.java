// Stand-in for Megvii's liveness screen (no liveness engine): shows the camera the "camera" extra picks (1 front,
// else back), takes the next preview frame as the face picture, leaves its JPEG in FaceImageHolder and answers
// type "megLive", res "Success". A camera that will not open, or back, closes it with no answer.
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import app.face.capture.data.FaceImageHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LivenessActivity extends Activity {
    public Camera camera;
    private SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int facing = getIntent().getIntExtra("camera", 1) == 1
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            camera = open(facing);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setOneShotPreviewCallback(this::onFrame);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            camera = null;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private static Camera open(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return Camera.open(i);
            }
        }
        return Camera.open();
    }

    private void onFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out)) {
            FaceImageHolder.imageBytes = out.toByteArray();
            Intent result = new Intent();
            result.putExtra("type", "megLive");
            result.putExtra("res", "Success");
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
