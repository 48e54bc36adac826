/*
 * Wraps the android.hardware.Camera API for a portrait preview and still capture. The builder
 * fills the public fields before start() is called: facing, rotation, preview callback and
 * executor. start() then opens a matching camera, chooses sizes, focus and the NV21 format, binds
 * the surface and begins the preview. Each preview frame is passed to the executor, so the
 * consumer runs off the camera callback thread. The two capture methods share the takingPicture
 * flag, so a second request is ignored while one is pending. stop() or release() frees the device.
 */
package app.browser.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

public class CameraSource {
    public static final String TAG = "CameraSource";

    /**
     * Compared directly against Camera.CameraInfo.facing, whose CAMERA_FACING_BACK and
     * CAMERA_FACING_FRONT values are 0 and 1.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /**
     * Receives each raw preview buffer on the executor given to the builder; the buffer is NV21,
     * as configureParameters sets it.
     */
    public interface PreviewCallback {
        void onPreviewFrame2(byte[] data, Camera camera);
    }

    /**
     * Null until start() opens a device, and null again after stop(); stop() and both capture
     * methods return early while it is null.
     */
    public Camera camera;
    public PreviewCallback previewCallback;
    public Executor executor;
    /**
     * Set by configureParameters to the preview size actually applied, which may differ from
     * 1280x720; stays 0 before start().
     */
    public int previewWidth;
    public int previewHeight;
    public int facing = FACING_BACK;
    public int requestedWidth = 720;
    public int requestedHeight = 1280;
    /**
     * Passed to setDisplayOrientation in start(). That call turns only the on-screen preview, not
     * the JPEG bytes, so takePictureWithShutter rotates the picture itself.
     */
    public int rotation = 90; // 竖屏使用 90 度
    /**
     * Set just before Camera.takePicture; cleared in the picture callback, or when takePicture
     * throws.
     */
    public boolean takingPicture = false; // 标记是否正在拍照

    /**
     * Registered in start(); a frame is dropped when either the consumer or the executor is
     * missing.
     */
    public Camera.PreviewCallback internalPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // 确保回调和 executor 都存在
            if (previewCallback != null && executor != null) {
                executor.execute(() -> previewCallback.onPreviewFrame2(data, camera));
            }
        }
    };

    /**
     * Returns the first camera whose facing matches, otherwise Camera.open(), which gives the
     * first back camera or null. Any exception also yields null, which start() turns into an
     * IOException.
     */
    private Camera openCamera() {
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facing) {
                    return Camera.open(i);
                }
            }
            return Camera.open();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Chooses picture size, preview size, JPEG quality, focus mode and preview format, then
     * applies them all in one setParameters call. If that call throws, the error is swallowed and
     * none of these choices take effect.
     */
    private void configureParameters() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        // 设置图片尺寸为 1280x720
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        if (pictureSizes != null && !pictureSizes.isEmpty()) {
            // 尝试找到 1280x720，如果找不到则选择面积最大的尺寸
            Camera.Size optimalPictureSize = null;
            for (Camera.Size size : pictureSizes) {
                if (size.width == 1280 && size.height == 720) {
                    optimalPictureSize = size;
                    break;
                }
            }

            // 如果找不到 1280x720，选择面积最大的尺寸
            if (optimalPictureSize == null) {
                // Largest-area fallback: from 640x480, 1920x1080 and 4000x3000 the loop ends on
                // 4000x3000 (12,000,000 pixels). The comparison is strict, so on a tie the earlier
                // size stays.
                optimalPictureSize = pictureSizes.get(0);
                for (Camera.Size size : pictureSizes) {
                    if (size.width * size.height > optimalPictureSize.width * optimalPictureSize.height) {
                        optimalPictureSize = size;
                    }
                }
            }

            parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
        }

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // Returning here also skips setParameters, so the picture size picked above is never
        // applied.
        if (previewSizes == null) {
            return;
        }

        // 优先尝试找到 1280x720，如果找不到则选择最接近的尺寸
        Camera.Size optimalSize = null;

        // 首先尝试找到 1280x720
        for (Camera.Size size : previewSizes) {
            if (size.width == 1280 && size.height == 720) {
                optimalSize = size;
                break;
            }
        }

        // 如果找不到 1280x720，选择最接近的尺寸
        if (optimalSize == null) {
            // Closeness is the summed width and height distance from 1280x720. 1280x960 scores 240
            // and 1024x768 scores 256+48=304, so 1280x960 wins; on a tie the earlier entry stays.
            int targetWidth = 1280;
            int targetHeight = 720;
            optimalSize = previewSizes.get(0);
            int minDiff = Integer.MAX_VALUE;
            for (Camera.Size size : previewSizes) {
                int diff = Math.abs(size.width - targetWidth) + Math.abs(size.height - targetHeight);
                if (diff < minDiff) {
                    minDiff = diff;
                    optimalSize = size;
                }
            }
        }

        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
        // Kept so consumers can size NV21 frames (width*height*3/2 bytes) without querying the
        // camera.
        previewWidth = optimalSize.width;
        previewHeight = optimalSize.height;

        parameters.setJpegQuality(100);

        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred. If neither it nor auto is supported, the device's
        // current focus mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // NV21 is the default preview format, which Android requires every camera to support.
        parameters.setPreviewFormat(ImageFormat.NV21);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            // 忽略错误
        }
    }

    /**
     * Runs two passes. The first keeps only sizes whose width/height ratio lies within 0.1 of
     * height/width, then takes the smallest summed distance among them. If none pass, the second
     * pass drops the ratio filter. With width 720 and height 1280 the target is 1.78, so 1280x720
     * passes and scores 560+560=1120. Returns null for a null or empty list.
     */
    private Camera.Size selectSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        double targetRatio = (double) height / width;
        double minDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }
            double diff = Math.abs(size.height - height) + Math.abs(size.width - width);
            if (diff < minDiff) {
                minDiff = diff;
                optimalSize = size;
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double diff = Math.abs(size.height - height) + Math.abs(size.width - width);
                if (diff < minDiff) {
                    minDiff = diff;
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }

    /**
     * An exact match returns at once. Otherwise it returns the smallest summed width and height
     * distance, with the first entry winning ties; null or empty input gives null.
     */
    private Camera.Size findClosestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size optimalSize = null;
        if (sizes == null) {
            return null;
        }
        // 优先返回尺寸完全一致的
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
        }
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < minDiff) {
                optimalSize = size;
                minDiff = diff;
            }
        }
        return optimalSize;
    }

    /**
     * Orientation and parameters are set before setPreviewDisplay and startPreview, because the
     * preview size should not change while previewing. Throws IOException when no camera opens or
     * the surface cannot be bound.
     */
    public void start(SurfaceHolder holder) throws IOException {
        camera = openCamera();
        if (camera == null) {
            throw new IOException("Failed to open camera");
        }

        camera.setDisplayOrientation(rotation);
        configureParameters();

        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(internalPreviewCallback);
        camera.startPreview();
    }

    /**
     * The preview callback is cleared first, so the device stops feeding internalPreviewCallback
     * before release. Camera then becomes null, so a repeated call does nothing and start() can
     * reopen it.
     */
    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
    }

    public interface PictureCallback {
        void onPictureTaken2(byte[] data);
    }

    /**
     * Delivers the camera's unrotated JPEG to callback on the given executor. A call made while
     * the camera is closed or a capture is pending is ignored, and callback is not invoked. The
     * executor must be non-null whenever callback is.
     */
    public void takePicture(Executor executor, PictureCallback callback) {
        if (camera == null || takingPicture) {
            return;
        }

        takingPicture = true;

        final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The flag is cleared first so a new capture can be requested from here on. The
                // preview stops after a picture is taken, so it is restarted below.
                takingPicture = false;
                if (callback != null) {
                    executor.execute(() -> callback.onPictureTaken2(data));
                }

                try {
                    camera.startPreview();
                } catch (Exception e) {
                    // 忽略错误
                }
            }
        };

        // A RuntimeException from takePicture clears the flag and reports null, so the caller is
        // not left waiting.
        try {
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            takingPicture = false;
            if (callback != null) {
                executor.execute(() -> callback.onPictureTaken2(null));
            }
        }
    }

    /**
     * Same flow as takePicture, but it passes a shutter callback and rotates the JPEG before
     * delivery. A failed rotation delivers the original bytes. If callback itself throws, it is
     * called a second time with null.
     */
    public void takePictureWithShutter(Executor executor, PictureCallback callback) {
        if (camera == null || takingPicture) {
            return;
        }

        takingPicture = true;

        final Camera.ShutterCallback autoShutter = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                // 快门回调
            }
        };

        final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                takingPicture = false;

                if (callback != null) {
                    // 交给 Executor 处理
                    executor.execute(() -> {
                        try {
                            // 处理图片旋转
                            byte[] rotatedData = rotateJpeg90(data);
                            callback.onPictureTaken2(rotatedData);
                        } catch (Exception e) {
                            // 处理失败时回调 null
                            callback.onPictureTaken2(null);
                        }
                    });
                }

                try {
                    camera.startPreview();
                } catch (Exception e) {
                    // 忽略错误
                }
            }
        };

        try {
            camera.takePicture(autoShutter, null, pictureCallback);
        } catch (Exception e) {
            takingPicture = false;
            if (callback != null) {
                executor.execute(() -> callback.onPictureTaken2(null));
            }
        }
    }

    /**
     * Rotates 90 degrees clockwise for the back camera, or 270 degrees plus a horizontal mirror
     * for the front camera. The result is re-encoded at quality 85, so a 1280x720 shot comes back
     * 720x1280. Undecodable data or any exception returns the input unchanged.
     */
    private byte[] rotateJpeg90(byte[] jpegData) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            if (bitmap == null) {
                return jpegData;
            }

            Matrix matrix = new Matrix();
            if (facing == FACING_BACK) {
                matrix.postRotate(90);
            } else {
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
            }

            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            byte[] rotatedData = outputStream.toByteArray();

            // Recycling frees two full-resolution pixel buffers at once instead of waiting for
            // garbage collection.
            bitmap.recycle();
            rotatedBitmap.recycle();
            outputStream.close();

            return rotatedData;
        } catch (Exception e) {
            return jpegData;
        }
    }

    /**
     * Writes straight into a single CameraSource, so every build() call returns that same
     * instance.
     */
    public static class CameraSourceBuilder {
        public CameraSource source = new CameraSource();

        public CameraSourceBuilder(Context context) {
        }

        public CameraSourceBuilder setSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public CameraSourceBuilder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public CameraSourceBuilder setRequestedFps(float fps) {
            return this;
        }

        public CameraSourceBuilder setAutoFocus(boolean autoFocus) {
            return this;
        }

        public CameraSourceBuilder setRotation(int rotation) {
            source.rotation = rotation;
            return this;
        }

        /**
         * Both values are needed: internalPreviewCallback drops frames when either one is null.
         */
        public CameraSourceBuilder setCallback(Executor executor, PreviewCallback callback) {
            source.previewCallback = callback;
            source.executor = executor;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Reads from the live camera, so it needs a started camera; getPreviewWidth and
     * getPreviewHeight just return 0 before start().
     */
    public Camera.Size getPreviewSize2() {
        return camera.getParameters().getPreviewSize();
    }

    public int getFacing() {
        return facing;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Same rotation as rotateJpeg90, but null input gives null and encoding uses quality 90. The
     * original bitmap is recycled before compressing, which lowers peak memory.
     */
    private byte[] rotateForFacing(byte[] jpegData) {
        if (jpegData == null) {
            return null;
        }

        try {
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            if (originalBitmap == null) {
                return jpegData;
            }

            Matrix matrix = new Matrix();

            if (facing == FACING_BACK) {
                matrix.postRotate(90);
            } else {
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
            }

            Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

            originalBitmap.recycle();

            java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            byte[] result = outputStream.toByteArray();
            outputStream.close();

            rotatedBitmap.recycle();

            return result;

        } catch (Exception e) {
            return jpegData;
        }
    }

    private byte[] passThrough(byte[] nv21Data) {
        return nv21Data;
    }

    /**
     * Same as rotateForFacing but encodes at quality 75. inSampleSize 1 decodes at full
     * resolution. If compress reports failure, the original bytes are returned.
     */
    private byte[] processPicture(byte[] jpegData) {
        if (jpegData == null) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            Bitmap originalBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            if (originalBitmap == null) {
                return jpegData;
            }

            Matrix matrix = new Matrix();

            if (facing == FACING_BACK) {
                matrix.postRotate(90);
            } else {
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
            }

            // 旋转图片
            Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

            originalBitmap.recycle();

            // 以较低的质量压缩以减少数据量
            java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
            boolean compressSuccess = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
            if (!compressSuccess) {
                rotatedBitmap.recycle();
                return jpegData;
            }
            byte[] result = outputStream.toByteArray();
            outputStream.close();

            rotatedBitmap.recycle();

            return result;

        } catch (Exception e) {
            return jpegData;
        }
    }
}
