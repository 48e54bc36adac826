// Stand-in for the XXPermissions library (com.hjq.permissions, not served): checks permissions with
// ContextCompat, asks for the missing ones through the activity's own requestPermissions (the
// special ones, overlay and all-files access, through their settings page), and answers the
// OnPermissionCallback when the activity passes the result on (dispatchResult / dispatchSettingsResult).
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    /** Request codes handed out to pending requests, below the 16 bits an activity accepts. */
    private static int nextRequestCode = 0x7F00;
    private static final SparseArray<Pending> PENDING = new SparseArray<>();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        return permission(permissions.toArray(new String[0]));
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = getDenied(context, permissions);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        if (!(context instanceof Activity)) {
            // Without an activity nothing can ask the user.
            answer(context, permissions, callback);
            return;
        }
        Activity activity = (Activity) context;
        int requestCode = nextRequestCode++;
        if (nextRequestCode > 0xFFFF) {
            nextRequestCode = 0x7F00;
        }
        PENDING.put(requestCode, new Pending(new ArrayList<>(permissions), callback));
        List<String> special = new ArrayList<>();
        List<String> runtime = new ArrayList<>();
        for (String permission : denied) {
            (isSpecial(permission) ? special : runtime).add(permission);
        }
        if (!runtime.isEmpty()) {
            activity.requestPermissions(runtime.toArray(new String[0]), requestCode);
        } else {
            try {
                activity.startActivityForResult(getSettingsIntent(activity, special), requestCode);
            } catch (ActivityNotFoundException e) {
                dispatchSettingsResult(activity, requestCode);
            }
        }
    }

    /** The activity's onRequestPermissionsResult: answers the request that asked with this code. */
    public static boolean dispatchResult(Activity activity, int requestCode) {
        Pending pending = PENDING.get(requestCode);
        if (pending == null) {
            return false;
        }
        // Special permissions still missing are asked for on their settings page next.
        List<String> special = new ArrayList<>();
        for (String permission : getDenied(activity, pending.permissions)) {
            if (isSpecial(permission)) {
                special.add(permission);
            }
        }
        if (!special.isEmpty() && !pending.settingsShown) {
            pending.settingsShown = true;
            try {
                activity.startActivityForResult(getSettingsIntent(activity, special), requestCode);
                return true;
            } catch (ActivityNotFoundException ignored) {
                // answered below
            }
        }
        PENDING.remove(requestCode);
        answer(activity, pending.permissions, pending.callback);
        return true;
    }

    /** The activity's onActivityResult: the user came back from a settings page opened for a request. */
    public static boolean dispatchSettingsResult(Activity activity, int requestCode) {
        Pending pending = PENDING.get(requestCode);
        if (pending == null) {
            return false;
        }
        PENDING.remove(requestCode);
        answer(activity, pending.permissions, pending.callback);
        return true;
    }

    private static void answer(Context context, List<String> permissions, OnPermissionCallback callback) {
        List<String> denied = getDenied(context, permissions);
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, isPermanentDenied(context, denied));
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    /** Refused and the system will not show its dialog again (only an activity can tell). */
    public static boolean isPermanentDenied(Context context, List<String> permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : permissions) {
            if (!isSpecial(permission) && !isGranted(context, permission)
                    && !((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the settings page where the user can grant these permissions by hand. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = getSettingsIntent(context, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(getDetailsIntent(context).addFlags(intent.getFlags()));
        }
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGrantedOne(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static boolean isGrantedOne(Context context, String permission) {
        if (android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        if (android.Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isSpecial(String permission) {
        return android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || android.Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    private static Intent getSettingsIntent(Context context, List<String> permissions) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (permissions.size() == 1 && android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions.get(0))) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        }
        if (permissions.size() == 1 && android.Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permissions.get(0))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        return getDetailsIntent(context);
    }

    private static Intent getDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    private static final class Pending {
        final List<String> permissions;
        final OnPermissionCallback callback;
        boolean settingsShown;

        Pending(List<String> permissions, OnPermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }
}
