// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException,
// written for this project from its callers (DeviceInfo, RelyUtil catch it). A checked exception.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
