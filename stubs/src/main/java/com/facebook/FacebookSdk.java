// Stand-in for the Facebook SDK class com.facebook.FacebookSdk, written for this project from its callers
// (FacebookSdkManager.init / initWithContext): it records the application context it was initialised with.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // Only records the context, while the SDK also loads the app id from the manifest.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.d("FacebookSdk", "sdkInitialize: " + applicationContext.getPackageName());
    }
}
