package com.dorvotro.yanglao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dorvotro.base.BaseActivity;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;

import app.util.DebugUtils;

import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 *    desc   : 调用系统相机界面
 */
public final class CameraActivity extends AppActivity {

    /**
     * Takes a photo, not a video.
     */
    public static void startActivityForResult(BaseActivity activity, PhotoCallback callback) {
        startActivityForResult(activity,false, callback);
    }

    public static void startActivityForResult(BaseActivity activity, boolean video, PhotoCallback callback) {
        // 标记要保存的文件
        final File cameraFile = createMediaFile(video);
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("file", cameraFile);
        // 标记拍照类型
        intent.putExtra("video", video);
        intent.putExtra("remark",false);

        activity.startActivityForResult(intent, (resultCode, data) -> {

            if (callback == null) {
                return;
            }

            // RESULT_OK alone is not enough; the file must also exist as a regular file.
            if (resultCode == Activity.RESULT_OK && cameraFile.isFile()) {
                callback.onPhotoTaken(cameraFile);
            } else {
                callback.onCancel();
            }
        });
    }

    public interface PhotoCallback {
        /**
         * 照相成功时回调
         *
         * @param photoFile       照片文件
         */
        void onPhotoTaken(File photoFile);
        /**
         * 取消或者失败时回调
         */
        void onCancel();
    }


    /**
     * 创建一个多媒体文件
     */
    public static File createMediaFile(boolean video) {
        // 外部存储的相册目录
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // 相册下的 Camera 目录
        directory = new File(directory, "Camera");
        // If mkdirs fails the file goes to the external storage root instead.
        if (!directory.exists() || !directory.isDirectory()) {
            // 目录不可用时退回外部存储根目录
            if (!directory.mkdirs()) {
                directory = Environment.getExternalStorageDirectory();
            }
        }

        // Names have second resolution, for example IMG_20240101_120000.jpg.
        return new File(directory, (video ? "VID" : "IMG") + "_" + new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) +
                (video ? ".mp4" : ".jpg"));
    }

    @Override
    public void initView() {
    }

    @Override
    public int getLayoutId() {
        // 0 means no layout; this screen only forwards to the camera app.
        return 0;
    }

    @Override
    public void initData() {
        // 是否录制的是视频
        boolean video = getBoolean("video");

        Intent intent;
        if (video) {
            // 请求视频
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // 设置相机默认打开的方向
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        } else {
            // 请求图片
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        // Without the permissions or a camera feature, falls back to startSystemCamera, which
        // always asks for a photo, even in video mode.
        if (!XXPermissions.isGranted(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}) ||
                !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            try {
                // 启动系统上的照相应用
                startSystemCamera();
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                finish();
                return;
            }
        }

        // 获取需要为即将录制的多媒体文件
        boolean remark = getBoolean("remark");
        File imageFile;
        // When remark is set, a new file replaces the one the caller passed in.
        if (remark) {
            imageFile = createMediaFile(video);
        } else {
            imageFile = (File)getSerializable("file");
        }
        if (imageFile == null) {
            toast(R.string.camera_image_error);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // 系统版本大于等于 7.0 时使用 FileProvider
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, file URIs cannot be passed to other apps, so a content URI from the
            // FileProvider is used instead.
            imageUri = FileProvider.getUriForFile(this, DebugUtils.getApplicationId() + ".FileProvider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }

        // 给目标应用一个临时授权
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        File finalImageFile = imageFile;

        // 跳转到系统照相机界面
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                // 通知系统相册刷新
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{finalImageFile.getPath()}, null, null);
                ArrayList<String> strings = new ArrayList<>();
                strings.add(finalImageFile.getPath());
                setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("picture", strings));
            }
            finish();
        });
    }

    /**
     * Photo-only capture. On N and later it grants URI access the same way initData does.
     */
    private void startSystemCamera() {
        File imageFile;
        boolean remark = getBoolean("remark");
        if (remark) {
            imageFile = createMediaFile(false);
        } else {
            imageFile = (File)getSerializable("file");
        }

        if (imageFile == null) {
            toast(R.string.camera_image_error);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // 系统版本大于等于 7.0 时使用 FileProvider
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, DebugUtils.getApplicationId() + ".FileProvider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }

        // 启动系统相机
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        File finalImageFile = imageFile;

        // 跳转到系统照相机界面
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                // 通知系统相册刷新
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{finalImageFile.getPath()}, null, null);
                ArrayList<String> strings = new ArrayList<>();
                strings.add(finalImageFile.getPath());
                setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("picture", strings));
            }
            finish();
        });
    }
}
