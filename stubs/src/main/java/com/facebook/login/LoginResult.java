// Stand-in for the Facebook SDK class com.facebook.login.LoginResult, written for this project from its caller
// (LoginHandler reads the new token from it).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
