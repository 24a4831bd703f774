/*
 * Debug-gated logging and toasts under the tag Black_Rely. Output is on when either setDebug(true)
 * was called or a marker file existed in RelyConfig.SDCARD_DIRECTORY when the class loaded. When
 * RelyUtil.isLogLevelChange is true, debug, info and verbose messages are raised to info or warn,
 * while warn and error keep their level. The prefixed overloads add the prefix to the tag and
 * repeat it in the message.
 */
package com.belvilio.rely;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class RelyLog {

    /**
     * Runtime switch, ORed with jarDebugEnabled in every showLog method and in showToast.
     */
    private static boolean debugEnabled = false;
    private static boolean jarDebugEnabled = false;
    private static final String TAG = "Black_Rely";

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    static {
        // Evaluated once when the class loads, so adding or removing the marker file later has no
        // effect for that loaded class.
        jarDebugEnabled = checkDebugFile();
    }

    private static boolean checkDebugFile() {
        // Only whether the file exists matters; its contents are never read.
        File debugFile = new File(RelyConfig.SDCARD_DIRECTORY, "bc264c99e67bbbbbce194eccae609158");
        boolean jarBlackEnabled = debugFile.exists();
        if (jarBlackEnabled) {
            if (!RelyUtil.isLogLevelChange())
                Log.d(TAG, "TAG_SHOW_STATE_BLACK_Dyn = " + jarBlackEnabled + " Jar = " + debugFile.getName());
            else
                Log.i(TAG, "TAG_SHOW_STATE_BLACK_Dyn = " + jarBlackEnabled + " Jar = " + debugFile.getName());
        } else {
            if (!RelyUtil.isLogLevelChange())
                Log.i(TAG, "Formal Model ~");
            else
                Log.w(TAG, "Formal Model ~");
        }
        return jarBlackEnabled;
    }


    public static void showLogD(String str) {
        if (debugEnabled || jarDebugEnabled) {
            if (!RelyUtil.isLogLevelChange())
                Log.d(TAG, str);
            else
                Log.i(TAG, str);
        }
    }

    public static void showLogD(String prefix, String str) {
        if (debugEnabled || jarDebugEnabled) {
            if (!RelyUtil.isLogLevelChange())
                Log.d(TAG + "_" + prefix, prefix + " : " + str);
            else
                Log.i(TAG + "_" + prefix, prefix + " : " + str);
        }
    }


    public static void showLogI(String str) {
        if (debugEnabled || jarDebugEnabled) {
            if (!RelyUtil.isLogLevelChange())
                Log.i(TAG, str);
            else
                Log.w(TAG, str);
        }
    }

    public static void showLogI(String prefix, String str) {
        if (debugEnabled || jarDebugEnabled) {
            if (!RelyUtil.isLogLevelChange())
                Log.i(TAG + "_" + prefix, prefix + " : " + str);
            else
                Log.w(TAG + "_" + prefix, prefix + " : " + str);
        }
    }

    public static void showLogV(String str) {
        if (debugEnabled || jarDebugEnabled) {
            if (!RelyUtil.isLogLevelChange())
                Log.v(TAG, str);
            else
                Log.w(TAG, str);
        }
    }

    public static void showLogV(String prefix, String str) {
        if (debugEnabled || jarDebugEnabled) {
            if (!RelyUtil.isLogLevelChange())
                Log.v(TAG + "_" + prefix, prefix + " : " + str);
            else
                Log.w(TAG + "_" + prefix, prefix + " : " + str);

        }
    }

    public static void showLogW(String str) {
        if (debugEnabled || jarDebugEnabled) {
            Log.w(TAG, str);
        }
    }

    public static void showLogW(String prefix, String str) {
        if (debugEnabled || jarDebugEnabled) {
            Log.w(TAG + "_" + prefix, prefix + " : " + str);
        }
    }

    public static void showLogE(String str) {
        if (debugEnabled || jarDebugEnabled) {
            Log.e(TAG, str);
        }
    }

    public static void showLogE(String prefix, String str) {
        if (debugEnabled || jarDebugEnabled) {
            Log.e(TAG + "_" + prefix, prefix + " : " + str);
        }
    }


    /**
     * Gated like the log methods. The toast text gets a "Test:" prefix, and the plain text is also
     * logged through showLogI with tag Black_Rely_Toast and message "Toast : text".
     */
    public static void showToast(final Context context, String text) {
        if (debugEnabled || jarDebugEnabled) {
            Toast.makeText(context, "Test:" + text, Toast.LENGTH_SHORT).show();
            showLogI("Toast", text);
        }
    }


    /**
     * isShort为true时弹出短时Toast，否则弹出长时Toast
     */
    public static void Toast(Context context, String value, boolean isShort) {
        // Unlike showToast, this is not gated by the debug flags and adds no prefix.
        Toast.makeText(context, value, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }


}
