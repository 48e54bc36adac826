package com.dorvotro.yanglao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.dorvotro.yanglao.R;

import java.io.IOException;

/**
 * QR scanning screen; returns the first decoded value as "qr_scan_result".
 */
public class CaptureActivity extends Activity {

    public RemoteView remoteView;
    public ImageView flashButton;
    public ImageView backImg;
    public FrameLayout container;
    public ImageView imgButton;

    //screen width and height
    public int screenWidth;
    public int screenHeight;

    /**
     * Side length of the scan box in dp, turned into pixels with the display density.
     */
    public final int scanSize = 240;
    //Flash icons
    public int[] flashIcons = new int[]{R.mipmap.flash_on, R.mipmap.flash_off};
    public static final int REQUEST_IMAGE_PICK = 4371;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_PICK){
            try {
                // The picked image is scanned and its first code returned like a camera scan.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                HmsScan[] result = ScanUtil.decodeWithBitmap(this, bitmap);
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Intent intent = new Intent();
                    intent.putExtra("qr_scan_result", result[0].getOriginalValue());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scanner);
        container = findViewById(R.id.rim);
        float mDensity = getResources().getDisplayMetrics().density;

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        Rect rect = new Rect();
        // Centres the box; for example density 3 gives 720 px, so it spans ±360 px around the
        // screen centre.
        rect.left = screenWidth / 2 - (int) (mDensity * scanSize) / 2;
        rect.right = screenWidth / 2 + (int) (mDensity * scanSize) / 2;
        rect.top = screenHeight / 2 - (int) (mDensity * scanSize) / 2;
        rect.bottom = screenHeight / 2 + (int) (mDensity * scanSize) / 2;

        // Must be built before container.addView and the lifecycle overrides below, which use
        // remoteView.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).
                setFormat(0).build();

        flashButton = findViewById(R.id.flush_btn);
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                if (visible){
                    flashButton.setVisibility(View.VISIBLE);
                }
            }
        });

        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                //Check status
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Intent intent = new Intent();
                    intent.putExtra("qr_scan_result", result[0].getOriginalValue());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
        });


        // 将 Activity 的状态传给扫码视图
        remoteView.onCreate(savedInstanceState);
        // 设置布局的layoutParams
        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 把扫码视图添加到容器中
        container.addView(remoteView, layoutParams);

        setupBackButton();
        setupAlbumButton();
        setupFlashButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    /**
     * Monitor back button
     */
    private void setupBackButton(){
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Monitor flashlight button
     */
    private void setupFlashButton(){
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Get the flash status
                if (remoteView.getLightStatus()) {
                    //Flash on
                    remoteView.switchLight();
                    flashButton.setImageResource(flashIcons[1]);
                } else {
                    //Flash off
                    remoteView.switchLight();
                    flashButton.setImageResource(flashIcons[0]);
                }
            }
        });
    }


    private void setupAlbumButton(){
        imgButton = findViewById(R.id.img_btn);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The result arrives in onActivityResult under REQUEST_IMAGE_PICK.
                startActivityForResult(intent, REQUEST_IMAGE_PICK);
            }
        });
    }

}
