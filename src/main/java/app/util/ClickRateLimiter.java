/*
 * Reports a fast click when the previous call came within the given window. Every call records its
 * own time, including calls that are themselves reported as fast.
 */
package app.util;

import android.os.SystemClock;

public final class ClickRateLimiter {

    public static final long[] timestamps = new long[2];

    public static boolean isFastClick() {
        return isFastClickWithin(1500);
    }

    public static boolean isFastClickWithin(int milliseconds) {
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
        // After the shift, timestamps[0] holds the previous call's uptime and the last slot holds
        // this call's.
        return timestamps[0] >= SystemClock.uptimeMillis() - milliseconds;
    }
}
