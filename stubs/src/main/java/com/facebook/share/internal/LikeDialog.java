// Stand-in for the Facebook SDK class com.facebook.share.internal.LikeDialog, written for this project from its
// caller (LikePageHandler, whose result Unlock.fbLikePage reads by "completionGesture"). show answers at once, on the
// calling thread, as Facebook would for a signed-in stand-in user who likes the page: onSuccess with a data bundle
// holding completionGesture="like". A test can make the next like cancel or fail instead with setNextOutcome.
package com.facebook.share.internal;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LikeDialog {
    private static boolean nextCancel;
    private static String nextError;

    private FacebookCallback<Result> callback;

    public LikeDialog(Activity activity) {
    }

    /**
     * Test hook: the next like calls onCancel (cancel true) or onError with errorMessage (non-null), then the
     * outcome goes back to success. setNextOutcome(false, null) is success.
     */
    public static void setNextOutcome(boolean cancel, String errorMessage) {
        nextCancel = cancel;
        nextError = errorMessage;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // The CallbackManager is ignored and show answers at once, while the SDK answers only
        // through the manager's onActivityResult.
        this.callback = callback;
    }

    public void show(LikeContent content) {
        boolean cancel = nextCancel;
        String error = nextError;
        setNextOutcome(false, null);
        if (callback == null) {
            return;
        }
        if (cancel) {
            callback.onCancel();
        } else if (error != null) {
            callback.onError(new FacebookException(error));
        } else {
            Bundle data = new Bundle();
            data.putString("completionGesture", "like");
            callback.onSuccess(new Result(data));
        }
    }

    public static final class Result {
        private final Bundle data;

        private Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
