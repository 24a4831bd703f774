// Stand-in for the Facebook SDK class com.facebook.FacebookException, written for this project from its callers
// (the handlers read getLocalizedMessage()).
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
