// Stand-in for Google Play services' com.google.android.gms.common.api.Scope, written for this project
// from its callers (GoogleLoginAct).
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
