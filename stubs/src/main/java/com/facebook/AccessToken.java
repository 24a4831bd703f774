// Stand-in for the Facebook SDK class com.facebook.AccessToken, written for this project from its callers
// (FacebookSdkManager, LoginHandler, LoginPresenter): the token of the signed-in user, if there is one.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final Date expires;

    /** Used by the login stand-in; a test may also build one, e.g. an expired token. */
    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by LoginManager on a successful login, cleared (null) by logOut. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only stored here; the Facebook SDK also caches and broadcasts it.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }
}
