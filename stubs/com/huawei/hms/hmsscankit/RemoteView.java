// Stand-in for HMS ScanKit's RemoteView: the scan view. It shows the back camera's preview, decodes each
// preview frame (NV21) with ZXing, reports the codes found and whether the scene is dark, and drives the torch.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;

public class RemoteView extends FrameLayout {
    /** Mean luminance (0-255) below which the scene counts as dark and the flash is offered. */
    private static final int DARK_LUMINANCE = 60;

    private final SurfaceView surfaceView;
    private Camera camera;
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightCallback;
    private boolean dark;
    private boolean lightOn;

    private RemoteView(Activity activity) {
        super(activity);
        surfaceView = new SurfaceView(activity);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private Activity activity;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** The scan frame on screen; the whole camera frame is decoded. */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        /** Code formats to look for; every format ZXing reads is looked for. */
        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity);
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        lightCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this::onFrame);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // camera busy or refused: nothing is scanned
            camera = null;
        }
    }

    public void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            lightOn = false;
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        onPause();
    }

    /** Whether the torch is on. */
    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        lightOn = !lightOn;
        parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    private void onFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        if (data == null || data.length < size.width * size.height) {
            return;
        }
        long sum = 0;
        for (int i = 0; i < size.width * size.height; i++) {
            sum += data[i] & 0xff;
        }
        boolean nowDark = sum / (size.width * size.height) < DARK_LUMINANCE;
        if (nowDark != dark) {
            dark = nowDark;
            if (lightCallback != null) {
                lightCallback.onVisibleChanged(dark);
            }
        }
        HmsScan[] result = ScanUtil.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false));
        if (result.length > 0 && resultCallback != null) {
            resultCallback.onResult(result);
        }
    }
}
