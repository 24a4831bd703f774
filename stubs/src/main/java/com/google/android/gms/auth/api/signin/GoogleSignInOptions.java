// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions, written
// for this project from its callers (GoogleLoginAct). The stand-in sign-in does not depend on the options.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            // The scopes and id-token request are dropped, while the real builder keeps them.
            return new GoogleSignInOptions();
        }
    }
}
