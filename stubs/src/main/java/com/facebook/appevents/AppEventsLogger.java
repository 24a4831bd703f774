// Stand-in for the Facebook SDK class com.facebook.appevents.AppEventsLogger, written for this project from its
// callers (FacebookSdkManager): events are written to android.util.Log instead of being sent to Facebook.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp: " + application.getPackageName());
    }

    public static void onContextStop() {
        Log.d(TAG, "onContextStop");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // Only logged on the device, while the SDK queues the event and sends it to Facebook.
        Log.d(TAG, packageName + " event " + eventName + " value " + valueToSum + " params " + parameters);
    }
}
