// Stand-in for the Facebook SDK class com.facebook.applinks.AppLinkData, written for this project from its caller
// (FacebookSdkManager.handleAppLinks): there is never a deferred app link, so the handler gets null.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        // Called at once with null, while the SDK calls back later from a background thread.
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
