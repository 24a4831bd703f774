/*
 * Gates SDK log output under one tag. Logging is switched on once, when the class loads, by the
 * presence of a marker file in the SDK test directory, and each log method prints only while that
 * flag is set. On API 24 and above, debug and info messages are raised one priority level, debug
 * to info and info to warn.
 */
package com.belvilio.sdk.util;

import android.util.Log;

import com.belvilio.sdk.SDKConstants;

import java.io.File;

public class DebugLog {
    private static String TAG = "unlock_sdk";

    /**
     * The field is public and non-final, so other code may change it at run time; its first value
     * comes from a single file check at class load.
     */
    public static boolean debugEnabled = checkDebugEnabled();

    private static boolean checkDebugEnabled() {
        // The marker name is the MD5 hex of a fixed string, so the file must exist under that
        // hashed name for logging to turn on.
        File file = new File(SDKConstants.SDCARD_TEST_DIRECTORY, DigestUtil.md5String("testlog"));
        boolean state = file.exists();
        if (state) {
            if (!AppUtils.isAndroidN()) {
                Log.d(TAG, "TAG_SHOW_STATE_BLACK = " + state + " Jar = " + file.getName());
            } else {
                Log.i(TAG, "TAG_SHOW_STATE_BLACK = " + state + " Jar = " + file.getName());
            }

        } else {
            if (!AppUtils.isAndroidN()) {
                Log.i(TAG, "Formal Model ~");
            } else {
                Log.w(TAG, "Formal Model ~");
            }
        }

        return state;
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            if (!AppUtils.isAndroidN()) {
                Log.d(TAG, message);
            } else {
                Log.i(TAG, message);
            }
        }
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            if (!AppUtils.isAndroidN()) {
                Log.i(TAG, message);
            } else {
                Log.w(TAG, message);
            }
        }
    }

    public static void logError(String message) {
        if (debugEnabled) {
            Log.e(TAG, message);
        }
    }

    public static void logWarn(String message) {
        if (debugEnabled) {
            Log.w(TAG, message);
        }
    }
}
