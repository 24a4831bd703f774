/*
 * Shows centered toasts from text or from a named string resource, on any thread. Calls made off
 * the main thread are posted to the main looper. The text is logged whether or not a toast is
 * shown.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.belvilio.sdk.selector.ResourceUtil;

public class ToastUtil {

    private static final String TAG = "ToastUtil";

    public static void showResToast(Context context, String resName) {
        showResToastWithDuration(context, resName, false);
    }

    public static void showResToastWithDuration(Context context, String resName,
                                                boolean longDuration) {
        if (context == null) {
            return;
        }
        // A name with no matching string resource resolves to 0, and getString then throws
        // Resources.NotFoundException.
        int resId = ResourceUtil.getStringId(context, resName);
        String text = context.getResources().getString(resId);
        showTextWithDuration(context, text, longDuration);
    }

    public static void showText(Context context, String text) {
        showTextWithDuration(context, text, false);
    }

    public static void showTextWithDuration(Context context, String text, boolean longDuration) {
        if (context != null) {
            // The check compares loopers, so a background thread with its own looper still counts
            // as not main and its toast is posted.
            if (isMainThread()) {
                Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG
                        : Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // A worker thread has no looper of its own to show the toast, so it is shown on the
                // main thread and the worker goes on at once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG
                                : Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        }

        Logger.logDebugTagged(TAG, text);

    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
