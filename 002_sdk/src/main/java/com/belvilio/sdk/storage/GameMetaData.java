/*
 * Reads string values from the application's manifest meta-data, with one public getter per key,
 * each passing a fixed key name to readMetaData. Each getter returns whatever readMetaData
 * returns, so callers must handle both null and an empty string.
 */
package com.belvilio.sdk.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvilio.sdk.util.Logger;

public class GameMetaData {

	public static String getGameId(Context context) {
	    return readMetaData(context, "UNLOCK_GAME_ID");
    }
    
    public static String getGameKey(Context context) {
		return readMetaData(context, "UNLOCK_GAME_KEY");
    }

	public static String getGoogleClientId(Context context) {
		return readMetaData(context, "UNLOCK_GOOGLE_CLIENT_ID");
	}

	public static String getWechatAppId(Context context) {
		return readMetaData(context, "UNLOCK_WECHAT_APPID");
	}

	public static String getAdjustAppToken(Context context) {
		return readMetaData(context, "UNLOCK_ADJUST_APPTOKEN");
	}

	public static String getUnityAdsGameId(Context context) {
		return readMetaData(context, "UNLOCK_UNITYADS_GAMEID");
	}

	public static String getVungleAdsAppId(Context context) {
		return readMetaData(context, "UNLOCK_VUNGLEADS_APPID");
	}



    /**
     * Returns null when context is null or key is empty. It also returns null when the package
     * manager, the application info or its meta-data bundle is absent, and those early returns
     * skip the log line below.
     */
    private static String readMetaData(Context context, String key) {
        if(context != null && !TextUtils.isEmpty(key)) {

            String value = null;
            try {
            	PackageManager packageManager = context.getPackageManager();
            	if(packageManager == null)  return value;
            	
            	ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            	if(info == null) return value;
            	
            	Bundle metaData = info.metaData;
            	if(metaData == null) return value;
            	
            	// A missing key yields null here, so the substring call throws and the catch below
            	// turns the result into an empty string. A one-character value becomes empty
            	// without any exception.
            	String id = metaData.getString(key);
            	// the first character of the stored value is dropped
    			value = id.substring(1);

			} catch (Exception e) {
				// Any failure, including the package not being found, becomes an empty string
				// rather than null.
				value = "";
			}
            
            // The game key is masked as *** in the log; every other value is logged exactly as
            // returned.
            Logger.logError(key + "=" + ("UNLOCK_GAME_KEY".equals(key) ? "***" : value));
            return value;
        }
        return null;
    }
}
