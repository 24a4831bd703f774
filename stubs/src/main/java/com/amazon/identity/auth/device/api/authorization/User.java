// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.authorization.User, written for this
// project from its callers (AmazonLoginHelper). fetch answers with the stand-in user while signed in.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

/**
 * No profile getters here, unlike Login with Amazon's User.
 */
public class User {
    private User() {
    }

    public static void fetch(Context context, Listener<User, AuthError> listener) {
        if (AuthorizationManager.signedIn) {
            listener.onSuccess(new User());
        } else {
            listener.onError(new AuthError("not signed in"));
        }
    }
}
