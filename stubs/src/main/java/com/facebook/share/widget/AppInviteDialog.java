// Stand-in for the Facebook SDK class com.facebook.share.widget.AppInviteDialog, written for this project from its
// caller (AppInviteHandler). It can always be shown; show answers at once, on the calling thread, as Facebook would
// for a signed-in stand-in user who sends the invite: onSuccess with a data bundle holding didComplete=true.
// A test can make the next invite cancel or fail instead with setNextOutcome.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private static boolean nextCancel;
    private static String nextError;

    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    /**
     * Test hook: the next invite calls onCancel (cancel true) or onError with errorMessage (non-null), then the
     * outcome goes back to success. setNextOutcome(false, null) is success.
     */
    public static void setNextOutcome(boolean cancel, String errorMessage) {
        nextCancel = cancel;
        nextError = errorMessage;
    }

    public static boolean canShow() {
        // Fixed true, while the SDK checks whether a native or web dialog can be shown.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // The CallbackManager is ignored here, while the SDK answers through its onActivityResult.
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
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
            data.putBoolean("didComplete", true);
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
