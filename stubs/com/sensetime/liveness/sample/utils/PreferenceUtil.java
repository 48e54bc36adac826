// Stand-in for the SenseTime sample's PreferenceUtil: opens the sample's settings store.
package com.sensetime.liveness.sample.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("liveness_sample", Context.MODE_PRIVATE);
    }
}
