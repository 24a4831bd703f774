/*
 * Reads an id from GuestIdProvider.getUid once, at construction, and keeps it; toMap builds a new
 * one-entry HashMap on each call, mapping "unlock_openid" to that id, and toString shows the same
 * pair.
 */
package com.belvilio.sdk.model;

import android.content.Context;

import com.belvilio.sdk.storage.GuestIdProvider;

import java.util.HashMap;

public class OpenIdParams {

    private String openIdKey = "unlock_openid";
    private String deviceId = "";

    public OpenIdParams(Context context) {
        deviceId = GuestIdProvider.getUid(context);
    }

    /** 转换为Map<String, String>形式 */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(openIdKey, getDeviceId());
        return map;
    }

    private String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "[ " + openIdKey + " = " + deviceId + " ]";
    }
}
