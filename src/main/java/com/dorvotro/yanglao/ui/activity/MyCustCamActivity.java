package com.dorvotro.yanglao.ui.activity;

import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.hjq.toast.ToastUtils;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;

import java.io.IOException;

import app.browser.camera.CameraSource;
import app.core.base.RequestCode;

/**
 *    desc   : 自定义拍照界面：相机预览，快门拍照后把图片放在 RequestCode.capturedBitmap 里返回
 */
public final class MyCustCamActivity extends AppActivity implements SurfaceHolder.Callback {

    public SurfaceView previewView;
    public CameraSource cameraSource;

    @Override
    public int getLayoutId() {
        return R.layout.my_cust_cam_activity;
    }

    @Override
    public void initView() {
        previewView = findViewById(R.id.sv_cust_cam_preview);
        previewView.getHolder().addCallback(this);
        findViewById(R.id.iv_cust_cam_shutter).setOnClickListener(v -> takePicture());
    }

    @Override
    public void initData() {
        cameraSource = new CameraSource.CameraSourceBuilder(this)
                .setFacing(CameraSource.FACING_BACK)
                .build();
    }

    public void takePicture() {
        cameraSource.takePictureWithShutter(this::runOnUiThread, data -> {
            if (data == null) {
                ToastUtils.show("拍照失败");
                return;
            }
            RequestCode.capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        try {
            cameraSource.start(holder);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("相机打开失败");
            finish();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        cameraSource.stop();
    }

    @Override
    protected void onDestroy() {
        cameraSource.release();
        super.onDestroy();
    }
}
