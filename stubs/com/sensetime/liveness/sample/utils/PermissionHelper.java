// Stand-in for the SenseTime sample's PermissionHelper: asks for permissions and tells the listener, per request
// type, whether all were granted (the activity passes onRequestPermissionsResult on).
package com.sensetime.liveness.sample.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

public class PermissionHelper {

    public interface OnPermissionListener {
        void onPermissionSuccess(int type);

        void onPermissionFail(int type);
    }

    private final Activity activity;
    private final OnPermissionListener listener;
    private final Set<Integer> asked = new HashSet<>();

    public PermissionHelper(Activity activity, OnPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void requestPermission(String[] permissions, int type) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                asked.add(type);
                ActivityCompat.requestPermissions(activity, permissions, type);
                return;
            }
        }
        listener.onPermissionSuccess(type);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!asked.remove(requestCode)) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionFail(requestCode);
                return;
            }
        }
        listener.onPermissionSuccess(requestCode);
    }
}
