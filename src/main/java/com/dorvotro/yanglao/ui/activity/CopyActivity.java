package com.dorvotro.yanglao.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;

import app.face.capture.data.FaceImageHolder;

/**
 * Shows a bitmap decoded from FaceImageHolder.imageBytes.
 */
public final class CopyActivity extends AppActivity {

    public ImageView bestImage;
    public ImageView envImage;
    public String addressText = "";
    public String addressText2 = "";
    public TextView button;
    public TextView localText;
    public TextView button2;
    public TextView localText2;
    public AMapLocation location;

    private boolean isGpsEnabled(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void initView() {
        button = findViewById(R.id.btn);
        localText = findViewById(R.id.text_loacal);
        button2 = findViewById(R.id.btn2);
        localText2 = findViewById(R.id.text_loacal2);
        bestImage = findViewById(R.id.img_best);
        envImage = findViewById(R.id.img_env);
        // 设置定位监听
        setLocationListener(null);
        byte[] data = FaceImageHolder.imageBytes;
        // decodeByteArray returns null for undecodable data, which leaves the ImageView empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        bestImage.setImageBitmap(bitmap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    public void initData() {

    }

    public AMapLocationClient locationClient = null;

    /**
     * 设置定位监听
     */
    private void setLocationListener(AMapLocationListener listener) {
    }

}
