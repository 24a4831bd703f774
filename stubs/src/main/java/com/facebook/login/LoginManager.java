// Stand-in for the Facebook SDK class com.facebook.login.LoginManager, written for this project from its callers
// (LoginHandler, FacebookSdkManager.logOut). A login answers at once, on the calling thread, as Facebook would for a
// signed-in stand-in user: it makes a new token current and calls onSuccess on the registered callback.
// A test can make the next login cancel or fail instead with setNextOutcome.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private static boolean nextCancel;
    private static String nextError;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook: the next login calls onCancel (cancel true) or onError with errorMessage (non-null), then the
     * outcome goes back to success. setNextOutcome(false, null) is success.
     */
    public static void setNextOutcome(boolean cancel, String errorMessage) {
        nextCancel = cancel;
        nextError = errorMessage;
    }

    /** The login result goes to the callback registered last; the activity's CallbackManager is not needed. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The CallbackManager is ignored here, while the SDK registers the callback with it and
        // answers through its onActivityResult.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Answers synchronously, while the SDK opens a login screen and answers later.
     */
    private void logIn() {
        boolean cancel = nextCancel;
        String error = nextError;
        setNextOutcome(false, null);
        if (cancel) {
            if (callback != null) {
                callback.onCancel();
            }
        } else if (error != null) {
            if (callback != null) {
                callback.onError(new FacebookException(error));
            }
        } else {
            Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
            AccessToken token = new AccessToken("standin-" + UUID.randomUUID().toString().replace("-", ""), expires);
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        }
    }
}
