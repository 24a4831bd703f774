// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.authorization.AuthorizeResult,
// written for this project from its callers (AmazonLoginHelper). The token is null when not signed in.
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    private final String accessToken;

    AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
