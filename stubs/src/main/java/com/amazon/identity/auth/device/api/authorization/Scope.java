// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.authorization.Scope, written for
// this project from its callers (AmazonLoginHelper).
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
}
