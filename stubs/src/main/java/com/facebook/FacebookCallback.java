// Stand-in for the Facebook SDK interface com.facebook.FacebookCallback, written for this project from its callers
// (the handlers' anonymous callbacks): exactly one of the three methods is called per request.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
