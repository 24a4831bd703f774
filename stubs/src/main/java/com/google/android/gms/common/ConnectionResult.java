// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, written for this
// project from its callers (GoogleLoginAct's OnConnectionFailedListener). The stand-in client never fails,
// so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
