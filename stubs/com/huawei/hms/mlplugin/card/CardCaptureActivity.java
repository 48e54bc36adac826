// Stand-in for the HMS card capture screen (bcr and icr plug-ins): shows the back camera's preview and returns the
// next preview frame as the card picture. No recognition. Back cancels; a camera that will not open refuses.
package com.huawei.hms.mlplugin.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CardCaptureActivity extends Activity {
    /** onFailure code: the frame could not be turned into a picture. */
    public static final int ERROR_NO_PICTURE = 1;

    /** What the plug-in's callback is told. */
    public interface Listener {
        void onPicture(Bitmap picture);

        void onFailure(int retCode);

        void onCanceled();

        void onDenied();
    }

    /** The capture in progress (one at a time, as the screen is). */
    public static Listener pending;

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
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setOneShotPreviewCallback(this::onFrame);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            camera = null;
            answer(listener -> listener.onDenied());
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

    @Override
    public void onBackPressed() {
        answer(listener -> listener.onCanceled());
    }

    private void onFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap picture = null;
        if (new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out)) {
            picture = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        }
        Bitmap result = picture;
        answer(listener -> {
            if (result != null) {
                listener.onPicture(result);
            } else {
                listener.onFailure(ERROR_NO_PICTURE);
            }
        });
    }

    private void answer(java.util.function.Consumer<Listener> call) {
        Listener listener = pending;
        pending = null;
        if (listener != null) {
            call.accept(listener);
        }
        finish();
    }
}
