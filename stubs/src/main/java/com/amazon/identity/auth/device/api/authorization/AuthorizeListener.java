// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.authorization.AuthorizeListener,
// written for this project from its callers (AmazonLoginHelper).
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.AuthError;

public abstract class AuthorizeListener {
    public abstract void onSuccess(AuthorizeResult result);

    public abstract void onError(AuthError error);

    public abstract void onCancel(AuthCancellation cancellation);
}
