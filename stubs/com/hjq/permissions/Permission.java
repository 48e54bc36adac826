// Stand-in for the XXPermissions library's Permission constants (com.hjq.permissions, not served):
// the permission groups the app asks for, as the platform's android.Manifest.permission strings.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    public static final class Group {

        /** Shared storage: read and write. */
        public static final String[] STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        /** Bluetooth on Android 12 and later: scan, connect and advertise. */
        public static final String[] BLUETOOTH = new String[]{Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};

        private Group() {
        }
    }
}
