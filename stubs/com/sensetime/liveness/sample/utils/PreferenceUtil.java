// Stand-in for the SenseTime sample's PreferenceUtil: the sample's settings store, which nothing in the app reads,
// so there is nothing to open.
package com.sensetime.liveness.sample.utils;

import android.content.Context;

public class PreferenceUtil {
    public static void init(Context context) {
    }
}
