/*
 * Tags every Timber log line with the calling file and line, as "(File.java:123)". Below Android
 * 7.0 the tag is cut to 23 characters, where the platform limits tag length.
 */
package app.util;

import android.os.Build;

import timber.log.Timber;

import org.jetbrains.annotations.NotNull;

public final class DebugTagTree extends Timber.DebugTree {

    public static final int MAX_TAG_LENGTH = 23;

    @Override
    public String createStackElementTag(@NotNull StackTraceElement element) {
        String tag = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        if (tag.length() > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // Only limit tag length below Android 7.0
            tag = tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }
}
