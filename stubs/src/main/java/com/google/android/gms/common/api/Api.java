// Stand-in for Google Play services' com.google.android.gms.common.api.Api, written for this project from
// its callers (the type of Auth.GOOGLE_SIGN_IN_API and Plus.API, given to GoogleApiClient.Builder.addApi).
package com.google.android.gms.common.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
