/*
 * Stores and reads simple key-value settings in one private SharedPreferences file named
 * "UnlockConfig". Every method goes through getPrefs, which opens the file once and caches it in a
 * static field shared by all callers.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    private static SharedPreferences prefs;
    private static int prefsMode = Context.MODE_PRIVATE;

    /**
     * Double-checked locking: the unsynchronized check skips the lock after the first call, and
     * the second check stops two threads that both saw null from opening it twice. Only the first
     * context passed in is used to open the file.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (PrefsUtil.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("UnlockConfig", prefsMode);
                }
            }
        }
        return prefs;
    }

    // 保存String类型键值对
    public static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread. The put methods discard its success
        // flag, while remove and clear return it.
        getPrefs(context).edit().putString(key, value).commit();
    }

    // 读取String值
    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    // 保存boolean类型键值对
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    // 读取boolean值
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    // 保存保存整型键值对
    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    // 读取int值
    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    // 从SharedPreferences中移除指定对象
    public static boolean remove(Context context, String key) {
        return getPrefs(context).edit().remove(key).commit();
    }

    // 从SharedPreferences中移除所有对象
    public static boolean clear(Context context) {
        return getPrefs(context).edit().clear().commit();
    }
}
