/*
 * Collects device identifiers and properties for the SDK: IMEI, a stored device id, model, OS
 * version, network type, Wi-Fi MAC, Android ID and the Google advertising ID. getUuid merges them
 * into one identifier by trying the sources in turn and taking the first non-empty one. The stored
 * device id lives in two places, an encrypted internal file and external storage; it is read in
 * that order and written to both. The advertising ID is cached in a static field, and later failed
 * lookups fall back on that cache.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belvilio.rely.RelyLog;
import com.belvilio.rely.util.SharedPreUtil;
import com.belvilio.sdk.storage.FileCacheUtil;
import com.belvilio.sdk.storage.GuestIdProvider;
import com.belvilio.sdk.storage.SdCardStorage;

import java.io.IOException;

public class DeviceInfo {

    /**
     * Holds the last advertising ID that was fetched successfully; it is shared across calls so a
     * later failed lookup can still return it.
     */
    private static String googleAdId = "";

    /**
     * 获取 adjust 上报的 IMEI
     *
     * @param context Context
     * @return IMEI
     */
    public static String getAdjustImei(Context context) {
        // The returned value comes only from shared preferences under this key; the IMEI read from
        // telephony is only logged next to it.
        String spAdjustIMEI = SharedPreUtil.getString(context, "AdjustIMEI", "");

        String telephoneIMEI = getTelephonyImei(context);

        RelyLog.showLogD("IMEI sp_adjust_imei = [" + spAdjustIMEI + "] telephony_imei = [" + telephoneIMEI + "]");

        return spAdjustIMEI;
    }

    /**
     * 获取 Telephony 上报的 IMEI
     *
     * @param context Context
     * @return IMEI
     */
    private static String getTelephonyImei(Context context) {
        String imei = "";
        // Without the phone-state permission, TelephonyManager is never touched and "" is
        // returned; an exception from getDeviceId also yields "".
        if (PermissionUtil.hasPhoneStatePermission(context)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                imei = "";
                e.printStackTrace();
            }
        }

        return imei;
    }

    /**
     * 获取 DeviceId
     *
     * @param context Context
     * @return DeviceId
     */
    private static String getOrCreateDeviceId(Context context) {
        // A stored id is reused if one exists, otherwise a random one is generated. It is written
        // back to both stores either way, so a value found in only one store is copied into the
        // other.
        String deviceId = getStoredDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = RandomUtil.randomId();
        }
        saveDeviceId(context, deviceId);

        return deviceId;
    }

    /**
     * 获取 存储的DeviceId
     *
     * @param context Context
     * @return DeviceId
     */
    private static String getStoredDeviceId(Context context) {
        // The encrypted internal file wins; the external-storage copy is read only when the
        // internal one is missing or empty.
        String deviceId = FileCacheUtil.readEncryptedFile(context, "unlock_sdk_deviceid");

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SdCardStorage.readContent(context, "unlock_sdk_deviceid");
        }

        return deviceId;
    }

    /**
     * 存储 DeviceId 内置卡和外置卡都进行存储
     *
     * @param context
     * @param deviceId
     */
    private static void saveDeviceId(Context context, String deviceId) {
        FileCacheUtil.writeEncryptedFile(context, "unlock_sdk_deviceid", deviceId);
        SdCardStorage.saveContent(context, "unlock_sdk_deviceid", deviceId);
    }

    /**
     * 获取设备型号
     *
     * @return 型号
     */
    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            // Spaces are stripped from the model name, so a model reported as "ABC 12" becomes
            // "ABC12".
            deviceModel = Build.MODEL.replaceAll(" ", "");
        } catch (Exception e) {
            deviceModel = "";
            e.printStackTrace();
        }
        return deviceModel;
    }

    /**
     * 获取OS版本
     *
     * @return version
     */
    public static String getOsVersion() {
        String version = "";
        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            version = "";
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return networkType
     */
    public static String getNetworkType(Context context) {
        String networkType;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null and this call throws; the
            // catch below turns that into "".
            if (networkInfo.isAvailable()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // Any TYPE_MOBILE connection is labeled "4g", because the mobile subtype
                        // is not examined. Types other than mobile and Wi-Fi come back as "other
                        // network " followed by the type's int value.
                        networkType = "4g";
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = "wifi";
                        break;
                    default:
                        networkType = "other network " + networkInfo.getType();
                        break;
                }
            } else {
                networkType = "";
            }
        } catch (Exception e) {
            networkType = "";
            e.printStackTrace();
        }
        return networkType;
    }

    /**
     * wlan0 Mac地址
     *
     * @return Mac地址
     */
    public static String getMacAddress() {

        return MacAddress.readMacAddress();
    }

    /**
     * android id
     *
     * @return android id
     */
    public static String getAndroidId(Context context) {

        // Settings.Secure.getString returns null when the system has no value for the key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 谷歌广告Id
     *
     * @return 谷歌广告Id
     */
    public static String getGoogleAdId(Context context) {

        try {
            // getAdvertisingIdInfo blocks on a call into Google Play services and throws
            // IllegalStateException on the main thread, so this method must be called from a
            // background thread.
            googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return googleAdId;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        // This point is reached only when the lookup threw. It falls back to the ID cached by an
        // earlier successful call, or returns "" if there is none.
        if (!TextUtils.isEmpty(googleAdId)) {
            Logger.logDebug("mGoogleAdId = " + googleAdId);
            return googleAdId;
        } else {
            return "";
        }
    }

    /**
     * 获取UUID (依次为如下顺序： 1.imei 2.gaid 3.androidId 4.openId)
     *
     * @return guid
     */
    public static String getUuid(Context context) {
        // The variable imei is reused to hold whichever source wins, so the returned value may be
        // an advertising ID, an Android ID or a guest id rather than an IMEI.
        String imei = DeviceInfo.getAdjustImei(context);

        // A stored IMEI that contains "Error" is treated as missing, the same as an empty one.
        if (TextUtils.isEmpty(imei) || imei.contains("Error")) {

            // This lookup can block, so getUuid must also run off the main thread whenever the
            // stored IMEI is missing.
            String tempGaid = getGoogleAdId(context);
            if (TextUtils.isEmpty(tempGaid)) {

                String tempAndroidId = getAndroidId(context);
                if (TextUtils.isEmpty(tempAndroidId)) {
                    String tempOpenId = GuestIdProvider.getUid(context);
                    if (TextUtils.isEmpty(tempOpenId)) {
                        Logger.logError("getUuId error");

                        // When every source is empty, this fixed marker is returned, so getUuid
                        // never returns an empty string.
                        tempOpenId = "UNLOCK_UUID_ERROR";

                    } else {
                        Logger.logDebug("getUuId openId = " + tempOpenId);
                    }
                    imei = tempOpenId;
                } else {
                    Logger.logDebug("getUuId androidId = " + tempAndroidId);
                    imei = tempAndroidId;
                }
            } else {
                Logger.logDebug("getUuId googleAdId = " + tempGaid);
                imei = tempGaid;
            }
        } else {
            Logger.logDebug("getUuId imei = " + imei);
        }

        return imei;
    }
}
