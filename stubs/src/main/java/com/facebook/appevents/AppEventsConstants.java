// Stand-in for the Facebook SDK class com.facebook.appevents.AppEventsConstants, written for this project from its
// caller (FacebookSdkManager.logPurchase); the values are those of the real SDK 4.26.0.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
}
