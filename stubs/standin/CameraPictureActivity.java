// Shared part of the stand-ins' camera-picture screens (Megvii and SenseTime liveness, HMS card capture): shows the
// preview of the camera the screen picks and takes the next preview frame as the picture (a JPEG). No engine looks
// at it. A camera that will not open, or the picture, is answered by the screen; then it closes.
package standin;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class CameraPictureActivity extends Activity {
    public Camera camera;
    private SurfaceView surfaceView;

    /** Camera.CameraInfo.CAMERA_FACING_FRONT or CAMERA_FACING_BACK. */
    protected abstract int facing();

    /** The frame as a JPEG, null when it could not be encoded. */
    protected abstract void onPicture(byte[] jpeg);

    /** No camera could be opened; no answer unless the screen gives one. */
    protected void onNoCamera() {
    }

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
            camera = open(facing());
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setOneShotPreviewCallback(this::onFrame);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            camera = null;
            onNoCamera();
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
        boolean encoded = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        onPicture(encoded ? out.toByteArray() : null);
        finish();
    }
}
