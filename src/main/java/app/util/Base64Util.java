package app.util;

import android.util.Base64;

/**
 * Base64 编码
 */
public final class Base64Util {

    private Base64Util() {
    }

    /** flags 为 android.util.Base64 的标志，例如 2 = NO_WRAP */
    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
