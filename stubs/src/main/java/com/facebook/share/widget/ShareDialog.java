// Stand-in for the Facebook SDK class com.facebook.share.widget.ShareDialog, written for this project from its
// callers (ShareLinkHandler, SharePhotoHandler). Link and photo content can always be shown; show answers at once,
// on the calling thread, as Facebook would for a signed-in stand-in user: onSuccess with a new post id.
// A test can make the next share cancel or fail instead with setNextOutcome.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.concurrent.atomic.AtomicLong;

public class ShareDialog {
    private static final AtomicLong POST_IDS = new AtomicLong(1000);

    private static boolean nextCancel;
    private static String nextError;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * Test hook: the next share calls onCancel (cancel true) or onError with errorMessage (non-null), then the
     * outcome goes back to success. setNextOutcome(false, null) is success.
     */
    public static void setNextOutcome(boolean cancel, String errorMessage) {
        nextCancel = cancel;
        nextError = errorMessage;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Fixed true for any content type, while the SDK checks the installed Facebook app.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // The CallbackManager is ignored here, while the SDK answers through its onActivityResult.
        this.callback = callback;
    }

    public void show(ShareContent content) {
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
            callback.onSuccess(new Sharer.Result("standin_post_" + POST_IDS.incrementAndGet()));
        }
    }
}
