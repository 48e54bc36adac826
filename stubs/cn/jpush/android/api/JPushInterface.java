// Stand-in for JPush's JPushInterface (push service SDK, needs JPush's servers): init and the debug
// switch have nothing to do here; the registration id is derived from the device's ANDROID_ID.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {

    /** Broadcast sent to the app when the user opens one of its notifications. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The notification's extra fields (a JSON string). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    /** No push server to register with: the id below is the device's own. */
    public static void init(Context context) {
    }

    /** The device's id as the registration id ("" when the device has none). */
    public static String getRegistrationID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
