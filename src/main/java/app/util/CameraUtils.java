/*
 * Converts NV21 camera frames into bitmaps sized for the screen, and places a centered detection
 * rectangle inside a frame. Both use the static screen fields that initScreenMetrics fills. Until
 * it has run, screenWidth and screenHeight stay 0, and scaleBitmapToScreen and
 * generateDetectionRect switch to their fallback sizing rules. Conversion runs in this order: YUV,
 * then JPEG at quality 80, then a decoded Bitmap, then scaleBitmapToScreen. An exception anywhere
 * in that chain yields a blank bitmap from createFallbackBitmap.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

/**
 * 相机工具类
 * 提供相机相关的辅助方法，包括屏幕信息获取、图像处理等
 */
public class CameraUtils {
    public static final String TAG = "CameraUtils";

    // 屏幕相关数据
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Starts at 1.0, so before init the minimum detection size in generateDetectionRect works out
     * to exactly 100 pixels.
     */
    public static float density = 1.0f;

    /**
     * 初始化屏幕信息
     */
    public static void initScreenMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place, and the three fields below are copied out
        // of it.
        windowManager.getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 将YUV数据转换为Bitmap
     */
    public static Bitmap yuvToBitmap(byte[] data, int width, int height) {
        // Rejects bad input before anything is allocated, so null comes only from here or from a
        // failed decode.
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }

        try {
            // 创建YuvImage对象
            final YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);

            // 将YUV转换为JPEG
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The crop rectangle covers the whole frame, so no part of the image is dropped before
            // JPEG encoding.
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, out);
            byte[] imageBytes = out.toByteArray();

            // 将JPEG转换为Bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            // decodeByteArray gives null when the JPEG bytes can't be decoded; that case returns
            // null, not the fallback.
            if (bitmap == null) {
                return null;
            }

            // 缩放Bitmap到合适的大小
            Bitmap scaledBitmap = scaleBitmapToScreen(bitmap);
            // scaleBitmapToScreen may hand back the same instance. The source is recycled only
            // when a new bitmap was made, so the bitmap returned here is never recycled.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
            return scaledBitmap;
        } catch (Exception e) {
            // Any exception is turned into a blank bitmap at least 400x300, so callers get a
            // non-null image on failure.
            return createFallbackBitmap(width, height);
        }
    }

    /**
     * 按屏幕宽度缩放Bitmap
     */
    public static Bitmap scaleBitmapToScreen(Bitmap originalBitmap) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // 计算缩放比例
        int targetWidth, targetHeight;
        // Once metrics are set, the width is capped at 800 and at the screen width; otherwise it
        // is capped at 600 and the original width.
        if (screenWidth > 0 && screenHeight > 0) {
            // 基于屏幕尺寸的缩放策略
            targetWidth = Math.min(800, screenWidth);
        } else {
            // 默认缩放策略
            targetWidth = Math.min(600, originalWidth);
        }
        // Keeps the aspect ratio. Example: a 1280x720 frame on a 1080-wide screen gives a target
        // of 800, and 800 * 0.5625 = 450, so 800x450.
        targetHeight = (int) (targetWidth * ((float) originalHeight / originalWidth));

        // 如果尺寸与目标接近，直接返回
        if (Math.abs(originalWidth - targetWidth) < 100 && Math.abs(originalHeight - targetHeight) < 100) {
            return originalBitmap;
        }

        // 创建缩放后的bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
        return scaledBitmap;
    }

    /**
     * 创建备用bitmap
     */
    public static Bitmap createFallbackBitmap(int width, int height) {
        // 创建备用图像，尺寸至少为 400x300
        int fallbackWidth = Math.max(400, width / 2);
        // Half the requested size, floored at 400x300. Example: 640x480 gives max(400, 320) by
        // max(300, 240) = 400x300, and 1920x1080 gives 960x540.
        int fallbackHeight = Math.max(300, height / 2);

        Bitmap fallbackBitmap = Bitmap.createBitmap(fallbackWidth, fallbackHeight, Bitmap.Config.ARGB_8888);
        return fallbackBitmap;
    }

    /**
     * 生成人脸检测矩形
     */
    public static Rect generateDetectionRect(int imageWidth, int imageHeight, float fps) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            // A non-positive size returns this fixed rectangle, ignoring the screen, density and
            // fps.
            return new Rect(100, 100, 500, 350); // 默认矩形
        }

        // 计算检测框大小（基于图像尺寸和屏幕尺寸）
        int rectWidth, rectHeight;
        if (screenWidth > 0 && screenHeight > 0) {
            // 基于屏幕尺寸的计算
            float scaleRatio = Math.min((float) imageWidth / screenWidth,
                    (float) imageHeight / screenHeight);
            rectWidth = (int) (screenWidth * 0.6f * scaleRatio);
            rectHeight = (int) (rectWidth / 1.585f);
        } else {
            // 默认计算
            rectWidth = imageWidth * 3 / 5;
            rectHeight = (int) (rectWidth / 1.585f);
        }

        // 确保矩形在合理范围内
        int minSize = (int) (100 * density);
        // Floor of 100 density-scaled pixels. Example: at density 3 the earlier 199x125 grows to
        // 300x189.
        rectWidth = Math.max(rectWidth, minSize);
        rectHeight = Math.max(rectHeight, (int) (minSize / 1.585f));

        // The cap is applied after the floor, so the cap wins when they conflict. For 1280x720 the
        // caps are 1024x576.
        int maxWidth = imageWidth * 4 / 5;
        int maxHeight = imageHeight * 4 / 5;
        rectWidth = Math.min(rectWidth, maxWidth);
        rectHeight = Math.min(rectHeight, maxHeight);

        // 居中放置
        int left = (imageWidth - rectWidth) / 2;
        int top = (imageHeight - rectHeight) / 2;
        int right = left + rectWidth;
        int bottom = top + rectHeight;

        // 根据fps随机微调位置
        if (fps > 0.3f) {
            int offset = (int) (20 * density * (1 - fps));
            // 随机微调位置
            left += (int) (Math.random() * offset * 2 - offset);
            top += (int) (Math.random() * offset * 2 - offset);
            right += (int) (Math.random() * offset * 2 - offset);
            bottom += (int) (Math.random() * offset * 2 - offset);
        }

        // 确保矩形在图像范围内
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(imageWidth, right);
        bottom = Math.min(imageHeight, bottom);

        Rect result = new Rect(left, top, right, bottom);
        return result;
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity() {
        return density;
    }
}
