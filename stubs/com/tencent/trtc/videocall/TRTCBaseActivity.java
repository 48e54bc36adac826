// Stand-in for the TRTC demo's TRTCBaseActivity (not served): checks the camera and microphone
// permissions, asks for the missing ones and calls onPermissionGranted once all are granted.
package com.tencent.trtc.videocall;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public abstract class TRTCBaseActivity extends Activity {
    private static final int REQ_PERMISSION_CODE = 0x1000;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    protected boolean checkPermission() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        requestPermissions(missing.toArray(new String[0]), REQ_PERMISSION_CODE);
        return false;
    }

    protected abstract void onPermissionGranted();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION_CODE) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionGranted();
    }
}
