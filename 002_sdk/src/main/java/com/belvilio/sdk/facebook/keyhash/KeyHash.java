/*
 * Reads the running package's signing certificates and returns a Base64 SHA-1 digest of them as a
 * key hash string.
 */
package com.belvilio.sdk.facebook.keyhash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.belvilio.sdk.util.DebugLog;

import java.security.MessageDigest;

/**
 * 从apk的签名文件中检索签名，将SHA1变成hashkey。
 */
public class KeyHash {

    /**
     * 获取应用程序的签名信息keyhash
     */
    public static String getKeyHash(Context context) {
        String keyHash = null;
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (info != null) {
                    keyHash = "";
                    // Each signature overwrites keyHash, so only the last digest is returned; an
                    // empty signatures array returns an empty string.
                    for (Signature signature : info.signatures) {
                        MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(signature.toByteArray());
                        // Base64.DEFAULT ends the output with a newline, so callers may need to
                        // trim it.
                        keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                        DebugLog.logDebug("keyhashes:" + keyHash);
                    }
                }
            } catch (Exception e) {
                // On any failure the exception message is returned in place of a hash; a null
                // context returns null.
                keyHash = e.getLocalizedMessage();
                e.printStackTrace();
            }
        }
        return keyHash;
    }
}
