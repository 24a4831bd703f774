// Stand-in for Login with Amazon's com.amazon.identity.auth.device.api.authorization.AuthorizeRequest,
// written for this project from its callers (AmazonLoginHelper).
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

public class AuthorizeRequest {
    final RequestContext requestContext;

    private AuthorizeRequest(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public static class Builder {
        private final RequestContext requestContext;

        public Builder(RequestContext requestContext) {
            this.requestContext = requestContext;
        }

        /**
         * Scopes are ignored here; Login with Amazon requests them when authorizing.
         */
        public Builder addScopes(Scope... scopes) {
            return this;
        }

        public AuthorizeRequest build() {
            return new AuthorizeRequest(requestContext);
        }
    }
}
