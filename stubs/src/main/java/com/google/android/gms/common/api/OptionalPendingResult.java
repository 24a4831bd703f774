// Stand-in for Google Play services' com.google.android.gms.common.api.OptionalPendingResult, written for
// this project from its callers (GoogleLoginAct's silentSignIn): done or not, and the result.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {
    private final boolean done;

    public OptionalPendingResult(R result, boolean done) {
        super(result);
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Returns the result even if not done; Play services throws instead.
     */
    public R get() {
        return result;
    }
}
