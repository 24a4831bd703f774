// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.workflow.RequestContext, written for
// this project from its callers (AmazonLoginHelper). It keeps the AuthorizeListener that
// AuthorizationManager.authorize answers; getAuthorizeListener is the stand-in's own link for that.
package com.amazon.identity.auth.device.api.workflow;

import android.app.Activity;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

public class RequestContext {
    private AuthorizeListener listener;

    private RequestContext() {
    }

    public static RequestContext create(Activity activity) {
        return new RequestContext();
    }

    public void registerListener(AuthorizeListener authorizeListener) {
        listener = authorizeListener;
    }

    /**
     * This is empty here; Login with Amazon's delivers waiting sign-in answers.
     */
    public void onResume() {
    }

    public AuthorizeListener getAuthorizeListener() {
        return listener;
    }
}
