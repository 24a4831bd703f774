// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.authorization.AuthorizationManager,
// written for this project from its callers (AmazonLoginHelper). Answers come at once.
// By default the stand-in user is signed in: getToken gives an access token. When not signed in (after
// signOut, or after a test set "cancel" or "error"), getToken gives a null token, and authorize asks the
// user: the RequestContext's AuthorizeListener hears onSuccess with a token ("success", which signs the
// user in), onCancel ("cancel") or onError ("error"), as set by setAuthorizeOutcome.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class AuthorizationManager {
    private static final String ACCESS_TOKEN = "Atza|stand-in-amazon-access-token";

    private static String outcome = "success";
    static boolean signedIn = true;

    /** Test setter: "success" (default), "cancel" or "error"; anything but "success" also signs out. */
    public static void setAuthorizeOutcome(String value) {
        if (!"success".equals(value) && !"cancel".equals(value) && !"error".equals(value)) {
            throw new IllegalArgumentException("success, cancel or error: " + value);
        }
        outcome = value;
        signedIn = "success".equals(value);
    }

    /**
     * The context and scopes are ignored: every caller gets the same token.
     */
    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        listener.onSuccess(new AuthorizeResult(signedIn ? ACCESS_TOKEN : null));
    }

    public static void authorize(AuthorizeRequest request) {
        AuthorizeListener listener = request.requestContext.getAuthorizeListener();
        if ("success".equals(outcome)) {
            signedIn = true;
        }
        if (listener == null) {
            return;
        }
        if ("success".equals(outcome)) {
            listener.onSuccess(new AuthorizeResult(ACCESS_TOKEN));
        } else if ("cancel".equals(outcome)) {
            listener.onCancel(new AuthCancellation());
        } else {
            listener.onError(new AuthError("stand-in authorization error"));
        }
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        signedIn = false;
        listener.onSuccess(null);
    }
}
