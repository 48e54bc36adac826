package com.dorvotro.yanglao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorvotro.yanglao.ui.activity.AboutActivity;
import com.dorvotro.yanglao.ui.activity.SplashActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromItsLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
    }

    /** A permission the app lacks is asked of the user; the answer reaches the caller's callback. */
    @Test
    public void permissionRequestAnswersThroughTheActivity() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> granted = new ArrayList<>();
        XXPermissions.with(activity).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                granted.addAll(permissions);
            }
        });
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertTrue(granted.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.CAMERA, granted.get(0));
        assertEquals(activity, AppApplication.getInstance().getCurrentActivity());
    }
}
