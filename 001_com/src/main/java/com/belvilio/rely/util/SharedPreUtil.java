/*
 * Wraps one private preferences file named by RelyConfig.SHAREDPREFERENCES_NAME, looked up again
 * on every call; getters return the caller's default when a key is absent. Puts use commit, which
 * writes synchronously and returns whether the value reached storage.
 */
package com.belvilio.rely.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilio.rely.RelyConfig;

/**
 * The shell's own preferences ("HotfixConfig"): the newest SDK version and the Adjust IMEI.
 */
public class SharedPreUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(RelyConfig.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }
}
