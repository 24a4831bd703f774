// Stand-in for Google Play services' com.google.android.gms.plus.Plus, written for this project from its
// callers (GoogleLoginAct adds Plus.API to its client).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public class Plus {
    public static final Api<Void> API = new Api<Void>("Plus.API");
}
