/*
 * Persists strings as encrypted files on external storage, in three groups: general entries named
 * by the MD5 of a key, account records in a subdirectory named by the MD5 of UNLOCK_ACCOUNT_INFO,
 * and Google order entries in a subdirectory of the game directory whose file names are the
 * encrypted key with '/' swapped for '_'. Every public method also requires storage permission and
 * a mounted external storage state, and otherwise returns false, an empty string or null without
 * touching files. Writes pass content through encrypt before saving it as UTF-8. Reads join the
 * file's 512-byte chunks and pass the result through decrypt. Reading account info with an empty
 * key copies every saved account record into UserAccountStore through restoreAccountFiles.
 * getAllGoogleOrders rebuilds each order key from its file name and reads the order back through
 * getGoogleOrder.
 */
package com.belvilio.sdk.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.DigestUtil;
import com.belvilio.sdk.util.IoUtil;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.PermissionUtil;
import com.belvilio.sdk.util.StringCipher;
import com.belvilio.sdk.db.UserAccountStore;
import com.belvilio.sdk.google.iab.model.Base64Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * 用于保存信息到 sd 卡中
 */
public class SdCardStorage {

    /**
     * 保存信息到sd卡中
     */
    public static boolean saveContent(Context context, String key, String content) {
        // Stays false for a null or empty key or content, missing permission, unmounted media, or
        // a write that throws; it becomes true only after the encrypted bytes are written and
        // flushed.
        boolean success = false;
        if (content == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return success;
        }
        if (!PermissionUtil.hasStoragePermission(context)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return success;
        }

        // MD5 turns any key into a fixed-form file name, and the same key always maps to the same
        // file, so a later save replaces the earlier content.
        File file = new File(SDKConstants.SDCARD_SDK_DIRECTORY, DigestUtil.md5String(key));
        if (!file.exists()) {
            // The storage directory is created on first use, because FileOutputStream throws when
            // the parent directory does not exist.
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The file holds the UTF-8 bytes of the cipher text, which readContent turns back into
            // plain text with decrypt.
            fos.write(encrypt(content).getBytes("utf-8"));
            fos.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fos);
        }

        return success;
    }

    /**
     * 从sd卡中读取信息
     */
    public static String readContent(Context context, String key) {

        // Stays empty when the key is blank, permission or media is unavailable, the file is
        // missing, or reading fails before any bytes arrive; an empty result skips decryption and
        // returns "".
        String content = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return content;
        }

        if (PermissionUtil.hasStoragePermission(context)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            File file = new File(SDKConstants.SDCARD_SDK_DIRECTORY, DigestUtil.md5String(key));

            if (file.exists() && file.isFile()) {

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    byte[] buffer = new byte[512];
                    int len;
                    while ((len = fis.read(buffer)) > -1) {
                        // Each chunk is decoded and appended, so the whole cipher text is rebuilt
                        // before decrypt runs once at the end.
                        content += new String(buffer, 0, len, "utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeQuietly(fis);
                }
            }


        }

        return TextUtils.isEmpty(content) ? "" : decrypt(content);
    }

    /**
     * 从sd卡中清除信息
     */
    public static boolean clearContent(Context context, String key) {

        boolean clear = false;

        if (context == null || TextUtils.isEmpty(key)) {
            return clear;
        }

        DebugLog.logDebug("clear content from sd card file called");


        if (PermissionUtil.hasStoragePermission(context)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            try {

                File file = new File(SDKConstants.SDCARD_SDK_DIRECTORY, DigestUtil.md5String(key));
                // A delete is attempted only when the file exists, so a missing entry and a failed
                // delete both return false.
                if (file.exists()) {

                    clear = file.delete();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return clear;
    }

    // 针对包含账号信息的保存

    private static final String UNLOCK_ACCOUNT_INFO = "unlock_sdk_accountinfo";

    /**
     * Its MD5 names the subdirectory of SDCARD_GAME_DIRECTORY that holds one file per Google
     * order; UNLOCK_ACCOUNT_INFO plays the same role for account files under SDCARD_SDK_DIRECTORY.
     */
    private static final String UNLOCK_GOOGLE_ORDER = "unlock_sdk_googleorder";

    /**
     * 保存账号信息到sd卡中，内容格式为 时间||账号||内容
     */
    public static boolean saveAccountInfo(Context context, String key, String content, String time) {
        boolean success = false;
        if (context == null || TextUtils.isEmpty(key)) {
            return success;
        }

        // The record is built as time||key||content, with time defaulting to the current epoch
        // milliseconds; restoreAccountFiles later splits on || to recover these fields. Example:
        // key user1, content x, time 1000 gives 1000||user1||x.
        if (TextUtils.isEmpty(time)) {
            content = new Date().getTime() + "||" + key + "||" + content;
        } else {
            content = time + "||" + key + "||" + content;
        }

        if (!PermissionUtil.hasStoragePermission(context)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return success;
        }



        // Each account gets its own file inside the account subdirectory, which lets
        // getAccountContent with an empty key scan all of them.
        key = DigestUtil.md5String(UNLOCK_ACCOUNT_INFO) + File.separator + DigestUtil.md5String(key);

        File file = new File(SDKConstants.SDCARD_SDK_DIRECTORY, key);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(encrypt(content).getBytes("utf-8"));
            fos.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fos);
        }

        return success;
    }

    /**
     * 从sd卡中读取账号信息
     */
    public static String getAccountContent(Context context, String key) {

        String content = "";
        if (context == null) {
            return content;
        }

        if (!PermissionUtil.hasStoragePermission(context)) {
            Logger.logError("getAccountContent Is No Permission");
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                // With an empty key the path is the account subdirectory itself. The method then
                // restores all saved accounts into UserAccountStore and returns "" instead of
                // reading one record.
                String filePath = DigestUtil.md5String(UNLOCK_ACCOUNT_INFO);

                if (!TextUtils.isEmpty(key)) {
                    filePath = filePath + File.separator + DigestUtil.md5String(key);
                }
                File file = new File(SDKConstants.SDCARD_SDK_DIRECTORY, filePath);
                if (file.exists() && file.isDirectory()) {
                    restoreAccountFiles(context, file);
                    return "";
                }

                // For a single account, the decrypted result is the full time||account||content
                // record, not just the content part.
                if (file.exists() && file.isFile()) {

                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        byte[] buffer = new byte[512];
                        int len;
                        while ((len = fis.read(buffer)) > -1) {
                            content += new String(buffer, 0, len, "utf-8");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IoUtil.closeQuietly(fis);
                    }
                }


            }
        }
        return TextUtils.isEmpty(content) ? "" : decrypt(content);
    }

    /**
     * 从sd卡中清除账号信息
     */
    public static boolean clearAccountContent(Context context, String key) {

        boolean clear = false;

        if (context == null || TextUtils.isEmpty(key)) {
            return clear;
        }

        DebugLog.logDebug("clear content from sd card account = " + key);


        if (PermissionUtil.hasStoragePermission(context)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            try {

                // This builds the path the same way saveAccountInfo does, so only the file written
                // for this exact key is deleted.
                key = DigestUtil.md5String(UNLOCK_ACCOUNT_INFO) + File.separator + DigestUtil.md5String(key);
                File file = new File(SDKConstants.SDCARD_SDK_DIRECTORY, key);
                if (file.exists()) {
                    clear = file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return clear;
    }

    private static String encrypt(String text) {
        // Empty input yields null rather than an empty cipher text, and each call creates a new
        // StringCipher.
        return TextUtils.isEmpty(text) ? null : new StringCipher().encryptString(text);
    }

    private static String decrypt(String text) {
        return TextUtils.isEmpty(text) ? null : new StringCipher().decryptString(text);
    }

    /**
     * Each file in the account directory is read, decrypted and split into a time, an account and
     * an optional third field. A file record replaces the database copy only when it is newer and
     * under the age limit, while an unknown account is inserted whatever its age.
     */
    private static void restoreAccountFiles(Context context, File file) {
        File[] files = file.listFiles();
        for (File f : files) {

            String content = "";

            if (f.isFile()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    byte[] buffer = new byte[512];
                    int len;
                    while ((len = fis.read(buffer)) > -1) {
                        content += new String(buffer, 0, len, "utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeQuietly(fis);
                }
            }

            if (!TextUtils.isEmpty(content)) {

                // 恢复账户信息
                String decryptContent = decrypt(content);
                String[] values = decryptContent.split("\\|\\|");
                long sdCardTime = Long.parseLong(values[0]);
                String sdCardAccount = values[1];
                // split drops trailing empty strings, so a record saved with empty content, such
                // as 1000||user1||, yields two parts and the third field becomes empty.
                String sdCardPassword = values.length == 3 ? values[2] : "";
                if (!TextUtils.isEmpty(sdCardAccount)) {

                    if (UserAccountStore.obtain(context).hasAccount(sdCardAccount)) {
                        // The stored time comes back as a string and is parsed as epoch
                        // milliseconds, matching the sdCardTime + "" passed to update and insert.
                        long dbTime = Long.parseLong(UserAccountStore.obtain(context).getTime(sdCardAccount));
                        if (dbTime < sdCardTime) {
                            // sd卡中的记录比数据库中的新，并且未超过4周（2419200秒）时，更新数据库中的记录
                            if (((new Date().getTime() - sdCardTime) / 1000) < 2419200) {
                                UserAccountStore.obtain(context).update(sdCardAccount,
                                        Base64Encoder.encode(sdCardPassword.getBytes()), sdCardTime + "");
                            }
                        }
                    } else {
                        // An account missing from the database is inserted from the file with no
                        // age check, so even a record older than four weeks is restored.
                        UserAccountStore.obtain(context).insert(sdCardAccount,
                                Base64Encoder.encode(sdCardPassword.getBytes()), sdCardTime + "");
                    }

                    long currentTime = new Date().getTime();
                    // Example: a record saved 30 days ago is 2592000 seconds old, above the limit,
                    // so the database update above is skipped and the file is rewritten with empty
                    // content but its original time. An age of exactly 2419200 seconds satisfies
                    // neither comparison.
                    if (((currentTime - sdCardTime) / 1000) > 2419200) {
                        // 如果超过4周（2419200秒）,则清空sd卡中这个account保存的内容
                        saveAccountInfo(context, sdCardAccount, "", sdCardTime + "");
                    }
                }

            }
        }
    }

    /**
     * 保存谷歌订单信息到sd卡中
     */
    public static boolean saveGoogleOrder(Context context, String key, String content) {
        boolean success = false;
        if (context == null || TextUtils.isEmpty(key)) {
            return success;
        }

        if (!PermissionUtil.hasStoragePermission(context)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return success;
        }

        // The order key is encrypted rather than hashed, so getAllGoogleOrders can decrypt file
        // names back into keys. '/' is replaced by '_' because a slash in the cipher text would be
        // read as a path separator.
        String filePath = DigestUtil.md5String(UNLOCK_GOOGLE_ORDER) + File.separator + encrypt(key).replace('/', '_');

        File file = new File(SDKConstants.SDCARD_GAME_DIRECTORY, filePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Empty content makes encrypt return null, so getBytes throws, the catch absorbs it
            // and the method returns false.
            fos.write(encrypt(content).getBytes("utf-8"));
            fos.flush();
            Logger.logDebugTagged("SdCard", "saveGoogleOrder -> UNLOCK_ORDER_ID = " + key + " GOOGLE_ORDER_CONTENT = "
                    + content);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fos);
        }

        return success;
    }

    /**
     * 从sd卡中读取谷歌订单信息
     */
    public static String getGoogleOrder(Context context, String key) {

        String content = "";
        if (context == null) {
            return content;
        }

        String filePath = null;

        if (PermissionUtil.hasStoragePermission(context)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            filePath = DigestUtil.md5String(UNLOCK_GOOGLE_ORDER);

            if (!TextUtils.isEmpty(key)) {
                // The file is found only if encrypt produces the same cipher text for this key as
                // it did in saveGoogleOrder.
                filePath = filePath + File.separator + encrypt(key).replace('/', '_');
            }
            File file = new File(SDKConstants.SDCARD_GAME_DIRECTORY, filePath);
            // An empty key points at the order directory itself, which yields "".
            if (file.exists() && file.isDirectory()) {
                return "";
            }

            if (file.exists() && file.isFile()) {

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    byte[] buffer = new byte[512];
                    int len;
                    while ((len = fis.read(buffer)) > -1) {
                        content += new String(buffer, 0, len, "utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtil.closeQuietly(fis);
                }
            }


        }

        if(!TextUtils.isEmpty(content)){
            content = decrypt(content);
            Logger.logDebugTagged("SdCard", "getGoogleOrder -> UNLOCK_ORDER_ID = " + key + " GOOGLE_ORDER_CONTENT = "
                    + content);
        }else{
            content = "";
        }
        return content;
    }

    /**
     * 从sd卡中获取全部谷歌订单信息
     */
    public static HashMap<String, String> getAllGoogleOrders(Context context) {

        // Returns null, not an empty map, when context is null, storage is unavailable, the
        // directory is missing, or no file yields non-empty content.
        HashMap<String, String> orders = null;
        if (context == null) {
            return null;
        }

        if (PermissionUtil.hasStoragePermission(context)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String filePath = DigestUtil.md5String(UNLOCK_GOOGLE_ORDER);
            File file = new File(SDKConstants.SDCARD_GAME_DIRECTORY, filePath);
            if (file.exists() && file.isDirectory()) {
                File[] caches = file.listFiles();
                orders = new HashMap<String, String>();
                for(File f : caches){
                    // Undoes the '_' substitution and decrypts the file name to get the order key;
                    // getGoogleOrder then encrypts that key again to locate the same file.
                    String key = f.getName().replace('_','/');
                    key = decrypt(key);
                    String value = getGoogleOrder(context, key);
                    if(!TextUtils.isEmpty(value)) {
                        orders.put(key,value);
                    }
                }
                if(orders.size() > 0) {
                    return orders;
                }
            }
        }
        return null;
    }
}
