// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult, written for this
// project from its callers (GoogleLoginAct holds and logs it). The stand-in's results are ready at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "PendingResult{" + result + "}";
    }
}
