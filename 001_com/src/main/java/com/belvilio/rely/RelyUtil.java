/*
 * Gathers device and app details: IMEI, model, OS version, network type, MAC, advertising ID,
 * Android ID, manifest meta-data and SDK version numbers, plus package and I/O helpers. getUuId
 * tries IMEI, then the Google advertising ID, then the Android ID, and keeps the first non-empty
 * one. The IMEI and the stored SDK version persist in SharedPreferences through SharedPreUtil
 * under RelyConfig keys. Most getters catch their own exceptions and fall back to an empty string.
 */
package com.belvilio.rely;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belvilio.UnlockSDK;
import com.belvilio.rely.util.ReflexUtil;
import com.belvilio.rely.util.SharedPreUtil;

import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RelyUtil {

    public static String getIMEI(Context context) {

        String imei = "";

        // "notexist" is the default that marks the key as absent. Because the test below uses
        // contains, a stored value holding that text also counts as absent.
        String sp_adjust_imei = SharedPreUtil.getString(context
                , RelyConfig.SP_ADJUST_IMEI_KEY
                , "notexist");



        if (sp_adjust_imei.contains("notexist")) {
            // The first result is stored even when it is empty (for example, without permission).
            // Later calls return that stored value and do not use the telephony value.
            imei = getTelephonyImei(context);

            SharedPreUtil.putString(context
                    , RelyConfig.SP_ADJUST_IMEI_KEY
                    , imei
            );
        } else {
            imei = sp_adjust_imei;
        }

        // The log argument calls getTelephonyImei again, so the telephony service is queried on
        // every call, even when the cached value is returned.
        RelyLog.showLogD("IMEI sp_adjust_imei = [" + imei + "] telephony_imei = [" + getTelephonyImei(context) + "]");

        return imei;
    }

    /*
 * 当前应用需要READ_PHONE_STATE 权限
 */
    private static String getTelephonyImei(Context context) {
        String imei = "";
        if (hasPhoneStatePermission(context)) {           // 如6.0系统或以上，这里需要权限检查。 权限检查时如果返回false 则表明当前应用缺少运行时权限
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Exceptions such as a SecurityException here leave the IMEI empty.
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                imei = "";
                e.printStackTrace();
            }
        }
        return imei;
    }

    private static boolean hasPhoneStatePermission(Context context) {
        String readPhoneStatePermission = "android.permission.READ_PHONE_STATE";
        // Returns true only when checkSelfPermission reports PERMISSION_GRANTED; otherwise the
        // telephony call is skipped.
        if (TextUtils.isEmpty(readPhoneStatePermission) || ContextCompat.checkSelfPermission(context, readPhoneStatePermission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /** 获取手机型号 */
    public static String getModel() {
        String model = "";
        try {
            // Spaces are removed, so "Model X 2" becomes "ModelX2".
            model = Build.MODEL.replaceAll(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /** 获取android version */
    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    /** 获取当前网络状态 */
    public static String getNetworkName(Context context) {
        String networkName = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, activeNetInfo is null; the resulting exception is swallowed
            // and the empty name is returned.
            if(activeNetInfo.isAvailable()){
                switch (activeNetInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkName = "wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Every TYPE_MOBILE connection gets the fixed label "4G".
                        networkName = "4G";
                        break;
                    default:
                        // Other types carry their numeric type code, e.g. "Other network 7".
                        networkName = "Other network " + activeNetInfo.getType();
                        break;
                }
            }
        } catch (Exception ex) {
        }
        return networkName;
    }

    public static String getMac() {
        String mac = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            String macSerial = "";
            String str = "";
            // Reads the wlan0 address through a shell cat. Only the first line is kept, trimmed,
            // and the loop runs at most once because of the break.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);

            while (macSerial != null) {
                str = input.readLine();
                if (str == null) {
                    break;
                }
                macSerial = str.trim();
                mac = macSerial;// 去空格
                break;
            }
            process.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(ir);
            closeQuietly(input);
        }

        // If wlan0 gave nothing, eth0's address is read, upper-cased and cut to 17 characters, the
        // length of "AA:BB:CC:DD:EE:FF". A shorter text makes substring throw; that is ignored and
        // mac stays empty.
        if (TextUtils.isEmpty(mac)) {
            try {
                String str = "/sys/class/net/eth0/address";
                mac = readFileToString(str).toUpperCase(Locale.getDefault()).substring(0, 17);
            } catch (Exception e) {
            }
        }
        return mac;
    }

    private static String readFileToString(String filePath)
            throws Exception {
        FileReader in = new FileReader(filePath);
        String result = readAllChars(in);
        closeQuietly(in);
        return result;
    }

    private static String readAllChars(Reader reader)
            throws Exception {
        StringBuilder content = new StringBuilder();
        char[] arr = new char[4096];
        // Appends 4096-char chunks until read returns -1.
        for (int numChars = reader.read(arr); numChars >= 0; numChars = reader.read(arr)) {
            content.append(arr, 0, numChars);
        }
        return content.toString();
    }

    /**
     * Null is ignored and close errors are only printed, so cleanup in finally blocks never
     * throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public static String getGoogleAdId(Context context) {
        try {
            // On the main thread this throws IllegalStateException. That case and the Play
            // services and I/O errors are logged as warnings, and the method returns an empty
            // string.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IllegalStateException e) {
            RelyLog.showLogW("IllegalStateException -> " + e.toString());
        } catch (GooglePlayServicesRepairableException e) {
            RelyLog.showLogW("GooglePlayServicesRepairableException -> " + e.toString());
        } catch (IOException e) {
            RelyLog.showLogW("IOException -> " + e.toString());
        } catch (GooglePlayServicesNotAvailableException e) {
            RelyLog.showLogW("GooglePlayServicesNotAvailableException -> " + e.toString());
        }

        return "";
    }


    /** 通过key读取AndroidManifest的MetaData */
    private static String getMetaDataString(Context context, String key) {
        String result = null;

        // A null context or empty key returns null, while a failure inside the lookup returns an
        // empty string, so callers can get either.
        if (context == null || TextUtils.isEmpty(key)) return result;

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) return result;

            String packageName = context.getPackageName();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info == null) return result;

            Bundle metaData = info.metaData;
            if (metaData != null) {
                result = metaData.getString(key);
                // Drops the first character, so a manifest value "x123" yields "123". If the key
                // is absent, getString gives null, the substring throws, and the catch turns the
                // result into "".
                result = result.substring(1);
            }

        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    public static String getUnlockGameId(Context context) {

        // Each of these three getters reads one fixed meta-data name from the app's manifest.
        return getMetaDataString(context, "UNLOCK_GAME_ID");
    }

    public static String getUnlockGameKey(Context context) {

        return getMetaDataString(context, "UNLOCK_GAME_KEY");
    }

    public static String getUnlockAdjustKey(Context context) {

        return getMetaDataString(context, "UNLOCK_ADJUST_APPTOKEN");
    }

    /*
    * 判断AAR包内的sdkVersion是否大于本地Sp保存的sdkVersion
    */
    public static boolean isPackageSdkVersionGreaterThanSdkVersion(Context context){

        int package_sdk_version = RelyUtil.getPackageSdkVersion();
        int sp_sdk_version = RelyUtil.getSdkVersionOfSp(context);

        // Strictly greater. With nothing stored, getSdkVersionOfSp defaults to the package
        // version, so the result is false.
        return  package_sdk_version > sp_sdk_version;
    }

    /** 通过SP获取SDK_VERSION */
    public static int getSdkVersionOfSp(Context context) {
        // Defaults to the compiled-in package version when the key has never been written.
        int sp_sdk_version = SharedPreUtil.getInt(context, RelyConfig.SP_VERSION_KEY, RelyUtil.getPackageSdkVersion());
        RelyLog.showLogD("getSdkVersionOfSp = " + sp_sdk_version);
        return sp_sdk_version;
    }

    /** 保存SDK_VERSION到SP */
    public static void putSdkVersionToSp(Context context) {
        // The stored value comes from the reflective read of SDK_VERSION, falling back to the
        // package constant only when reflection fails.
        int sdk_version = getSdkVersionByReflex(context);
        RelyLog.showLogE("putSdkVersion SDK_VERSION = " + sdk_version);
        SharedPreUtil.putInt(context, RelyConfig.SP_VERSION_KEY, sdk_version);
    }

    /** 获取AAR包内源码SDK_VERSION - UnlockSDK.SDK_VERSION_PACKAGE */
    public static int getPackageSdkVersion(){
        int sdk_version = UnlockSDK.SDK_VERSION_PACKAGE;
        RelyLog.showLogD("getPackageSdkVersion = " + sdk_version);
        return sdk_version;
    }

    /** 通过反射获取SDK_VERSION，失败时使用包内的SDK_VERSION_PACKAGE */
    private static int getSdkVersionByReflex(Context context) {

        int sdk_version = -1;

        try {

            // Any exception from the reflective read falls back to UnlockSDK.SDK_VERSION_PACKAGE.
            // The -1 is only an initial value and is replaced on both paths.
            sdk_version = ReflexUtil.getInt("com.belvilio.sdk.Unlock", "SDK_VERSION");
            RelyLog.showLogE("SDK_VERSION = " + sdk_version);

        } catch (Exception e) {

            e.printStackTrace();
            sdk_version = UnlockSDK.SDK_VERSION_PACKAGE;
            RelyLog.showLogE("SDK_VERSION_PACKAGE = " + sdk_version);

        }

        return sdk_version;

    }

    public static String getAndroidId(Context context) {
        // May return null; getUuId treats null and empty the same via TextUtils.isEmpty.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 通过getIMEI(如果有) getGoogleAdId(如果有)  getAndroidId()的优先级来获取UuId
     * @param context
     * @return
     */
    public static String getUuId(Context context) {

        String uuid = RelyUtil.getIMEI(context);

        // An IMEI containing "Error" is rejected just like an empty one, and the advertising ID is
        // tried next.
        if (!TextUtils.isEmpty(uuid)
                && !uuid.contains("Error")) {
            RelyLog.showLogD("getUuId imei = " + uuid);
        } else {
            uuid = RelyUtil.getGoogleAdId(context);
            if (!TextUtils.isEmpty(uuid)) {
                RelyLog.showLogD("getUuId googleAdId = " + uuid);
            } else {
                uuid = RelyUtil.getAndroidId(context);
                if (!TextUtils.isEmpty(uuid)) {
                    RelyLog.showLogD("getUuId androidId = " + uuid);
                } else {
                    // Turns a null Android ID into the empty string, so callers never receive
                    // null.
                    uuid = "";
                    RelyLog.showLogE("getUuId error");
                }
            }
        }

        return uuid;
    }


    /** 判断是否安装了某应用 */
    public static boolean isAppInstalled(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Collects every installed package name, then checks membership with a linear scan on
            // each call.
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    /*
    * Android 7.0及以上时调整日志级别
    */
    public static boolean isLogLevelChange(){

        // Build.VERSION_CODES.N is API level 24. RelyLog uses this result to raise lower log
        // levels.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }


}
