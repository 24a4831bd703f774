// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.authorization.AuthCancellation,
// written for this project from its callers (AmazonLoginHelper).
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
    AuthCancellation() {
    }
}
