// Stand-in for Google Play services' com.google.android.gms.common.Scopes, written for this project from
// its callers (GoogleLoginAct).
package com.google.android.gms.common;

public class Scopes {
    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
