/*
 * Persists a login token as two copies under the same name: an encrypted app-private file and a
 * file on the built-in sdcard. Reads prefer the app file. When only the sdcard copy exists,
 * getToken writes it back into the app file so the next read finds it there.
 */
package com.belvilio.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.util.DebugLog;

/**
 * 保存登陆主页面标识
 */
public class LoginTokenStore {

    public static void saveOrUpdateToken(Context context, String value) {
        DebugLog.logDebug("saveOrUpdateToken() called");
        // Empty or null tokens are ignored, so neither copy can be cleared through this method.
        if(TextUtils.isEmpty(value)) {
            return;
        }
        if(saveTokenToAppFile(context, value)) {
            DebugLog.logDebug("login token is saved in the app file");
        }
        // Both writes are attempted independently, so a failed app-file write does not stop the
        // sdcard write. Neither result is returned to the caller.
        if(saveTokenToSdcard(context, value)) {
            DebugLog.logDebug("login token is saved in the built-in sdcard file");
        }

    }

    public static String getToken(Context context) {
        DebugLog.logDebug("getToken() called");
        String token = "";

        try{
            //获取app缓存 
            token = readTokenFromAppFile(context);
            if(TextUtils.isEmpty(token)) {
                DebugLog.logDebug("cannot find login token in the app file");
                //获取sdcard缓存 
                token = readTokenFromSdcard(context);
                if(TextUtils.isEmpty(token)) {
                    DebugLog.logDebug("cannot find login token in the built-in sdcard file");
                } else {
                    DebugLog.logDebug("find login token in the built-in sdcard file");
                    // Restores the app-file copy from the sdcard one. Its success is not checked,
                    // and the sdcard value is returned either way.
                    saveTokenToAppFile(context, token);
                }
            } else {
                DebugLog.logDebug("find login token in the app file");
            }
        }catch (Exception e){
            e.printStackTrace();
            // An exception during either read yields an empty string, the same value as finding no
            // token.
            return "";
        }
       
        
        return token;
    }
    
    /**
     * Returns false for an empty token without touching storage; otherwise returns the storage
     * call's result.
     */
    private static boolean saveTokenToSdcard(Context context, String token) {
        if(!TextUtils.isEmpty(token)){
            return SdCardStorage.saveContent(context, "unlock_sdk_login_token", token);
        }
        return false;

    }

    private static String readTokenFromSdcard(Context context) {
        return SdCardStorage.readContent(context, "unlock_sdk_login_token");
    }


    /**
     * Same empty-token rule as the sdcard write; the app copy goes through the encrypted file
     * cache.
     */
    private static boolean saveTokenToAppFile(Context context, String token) {
        if(!TextUtils.isEmpty(token)){
            return FileCacheUtil.writeEncryptedFile(context, "unlock_sdk_login_token", token);
        }
        return false;
    }

    private static String readTokenFromAppFile(Context context) {
        return FileCacheUtil.readEncryptedFile(context, "unlock_sdk_login_token");
    }

}
