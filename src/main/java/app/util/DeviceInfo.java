/*
 * Static helpers for device identity, locale and date parsing. Brand, model, OS release and
 * AppConfig.appVersion are bundled into a JSON string for reporting.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.core.main.config.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public static long parseDateToMillis(String dateString, String format) {
        // A new formatter is built on each call, using the default locale, so no parsing state is
        // shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date date = sdf.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            // On a parse failure the result is 0, the epoch, so a caller can't tell failure apart
            // from a real timestamp of 0.
            return 0;
        }
    }
    // the device's id (the platform's ANDROID_ID)
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    // device brand
    public static String getBrand() {
        return Build.BRAND;
    }
    public static String getLanguage2(){
        return Locale.getDefault().getLanguage();
    }
    public static java.util.Locale[] getAvailableLocales(){
        return Locale.getAvailableLocales();
    }
    // device model
    public static String getModel() {
        return Build.MODEL;
    }

    // Android version
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }


    // device info as JSON
    public static String getDeviceInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BRAND", getBrand());
            jsonObject.put("MODEL", getModel());
            jsonObject.put("RELEASE", getAndroidVersion());
            jsonObject.put("appVersion", AppConfig.appVersion);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException yields an empty string instead of partial JSON.
            return "";
        }
    }


}
