/*
 * Static logger for the SDK with two channels. The main channel, under the tag black or
 * black_<tag>, prints only when setEnabled turned logging on or a marker file existed in the test
 * directory at class load. The UNLOCK channel prints whenever the caller passes true, whatever
 * those switches say. On API 24 and above, debug messages go out at info priority, and info and
 * verbose messages go out at warn. The test toast obeys the same switches; showToast does not.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belvilio.sdk.SDKConstants;

import java.io.File;

public class Logger {

    private static final String TAG_BLACK = "black";
    private static final String TAG_UNLOCK = "UNLOCK";

    /**
     * Runtime switch set through setEnabled; either this flag or testMode is enough to turn the
     * main channel on.
     */
    private static boolean enabled = false;
    /**
     * Set once at class load from the marker-file check and never changed afterwards.
     */
    private static boolean testMode = checkTestFile();

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static boolean checkTestFile() {
        // Uses the same hashed marker name and directory as DebugLog, so one file switches on both
        // loggers.
        File file = new File(SDKConstants.SDCARD_TEST_DIRECTORY, DigestUtil.md5String("testlog"));
        boolean state = file.exists();
        if (state) {
            if (!AppUtils.isAndroidN()) {
                Log.d(TAG_BLACK, "TAG_SHOW_STATE_BLACK = " + state + " Jar = " + file.getName());
            } else {
                Log.i(TAG_BLACK, "TAG_SHOW_STATE_BLACK = " + state + " Jar = " + file.getName());
            }

        } else {
            if (!AppUtils.isAndroidN()) {
                Log.i(TAG_BLACK, "Formal Model ~");
            } else {
                Log.w(TAG_BLACK, "Formal Model ~");
            }
        }

        return state;
    }

    public static void logDebug(String msg) {
        if (enabled || testMode) {
            if (!AppUtils.isAndroidN()) {
                Log.d(TAG_BLACK, msg);
            } else {
                Log.i(TAG_BLACK, msg);
            }

        }
    }

    public static void logDebugUnlock(String msg, boolean showInUnlockLog) {
        // The main-channel copy still obeys the switches; the UNLOCK copy below depends only on
        // showInUnlockLog.
        logDebug(msg);
        if (!showInUnlockLog) {
            return;
        }
        if (!AppUtils.isAndroidN()) {
            Log.d(TAG_UNLOCK, msg);
        } else {
            Log.i(TAG_UNLOCK, msg);
        }
    }

    public static void logDebugTagged(String tag, String msg) {
        if (enabled || testMode) {
            if (!AppUtils.isAndroidN()) {
                // The tag goes into both the log tag and the message text: tag "net" with message
                // "x" logs "net : x" under the tag "black_net".
                Log.d(TAG_BLACK + "_" + tag, tag + " : " + msg);
            } else {
                Log.i(TAG_BLACK + "_" + tag, tag + " : " + msg);
            }

        }
    }

    public static void logDebugTaggedUnlock(String tag, String msg, boolean showInUnlockLog) {
        logDebugTagged(tag, msg);
        if (!showInUnlockLog) {
            return;
        }
        if (!AppUtils.isAndroidN()) {
            Log.d(TAG_UNLOCK, tag + " : " + msg);
        } else {
            Log.i(TAG_UNLOCK, tag + " : " + msg);
        }
    }

    public static void logInfo(String msg) {
        if (enabled || testMode) {
            if (!AppUtils.isAndroidN()) {
                Log.i(TAG_BLACK, msg);
            } else {
                Log.w(TAG_BLACK, msg);
            }

        }
    }

    public static void logInfoTagged(String tag, String msg) {
        if (enabled || testMode) {
            if (!AppUtils.isAndroidN()) {
                Log.i(TAG_BLACK + "_" + tag, tag + " : " + msg);
            } else {
                Log.w(TAG_BLACK + "_" + tag, tag + " : " + msg);
            }

        }
    }

    public static void logVerbose(String msg) {
        if (enabled || testMode) {
            if (!AppUtils.isAndroidN()) {
                Log.v(TAG_BLACK, msg);
            } else {
                // On API 24 and above, verbose is raised to warn, the same priority logInfo uses
                // there.
                Log.w(TAG_BLACK, msg);
            }

        }
    }

    public static void logVerboseTagged(String tag, String msg) {
        if (enabled || testMode) {
            if (!AppUtils.isAndroidN()) {
                Log.v(TAG_BLACK + "_" + tag, tag + " : " + msg);
            } else {
                Log.w(TAG_BLACK + "_" + tag, tag + " : " + msg);
            }

        }
    }

    public static void logWarn(String msg) {
        if (enabled || testMode)
            Log.w(TAG_BLACK, msg);
    }

    public static void logWarnTagged(String tag, String msg) {
        if (enabled || testMode)
            Log.w(TAG_BLACK + "_" + tag, tag + " : " + msg);
    }

    public static void logError(String msg) {
        if (enabled || testMode)
            Log.e(TAG_BLACK, msg);
    }

    public static void logErrorUnlock(String msg, boolean showInUnlockLog) {
        logError(msg);
        // The UNLOCK error copy ignores the enabled and testMode switches, and its priority does
        // not change with API level.
        if (showInUnlockLog)
            Log.e(TAG_UNLOCK, msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        if (enabled || testMode)
            Log.e(TAG_BLACK + "_" + tag, tag + " : " + msg);
    }

    public static void logErrorTaggedUnlock(String tag, String msg, boolean showInUnlock) {
        logErrorTagged(tag, msg);
        if (showInUnlock)
            Log.e(TAG_UNLOCK, tag + " : " + msg);
    }

    public static void showTestToast(Context context, String msg) {
        if (enabled || testMode) {
            // The on-screen text gets a "Test:" prefix, and the message is also echoed to the main
            // channel through logInfo.
            Toast.makeText(context, "Test:" + msg, Toast.LENGTH_SHORT).show();
            logInfo(msg);
        }
    }

    public static void showToast(Context context, String msg, boolean lengthShort) {
        // Shown whatever the logging switches say; like any Toast, it must be called from a thread
        // with a Looper, normally the main thread.
        Toast.makeText(context, msg, lengthShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

}
