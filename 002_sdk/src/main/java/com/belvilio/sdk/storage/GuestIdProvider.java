/*
 * Supplies a persistent guest ID. getUid first looks in the encrypted app file, then in SD card
 * storage, and copies an ID found on the SD card back into the app file. Only when both are empty
 * does it generate a new ID and save it to both places. Both stores use the key
 * unlock_sdk_guest_openid, so an ID kept on the SD card is recovered if the app file is gone.
 */
package com.belvilio.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.RandomUtil;

import java.util.Random;

public class GuestIdProvider {

	/** 将指定的id存储 */
	private static void saveUid(Context context, String uid) 
	{
		DebugLog.logDebug("saveOrUpdateUid() called");
		// Each store is tried even if the other fails, and a failed save is only reflected by a
		// missing log line.
		if (!TextUtils.isEmpty(uid)) 
		{
			boolean savedInAppFile = saveUidToAppFile(context, uid);
			if (savedInAppFile) 
			{
				DebugLog.logDebug("guest uid is saved in the app file");
			} 
			
			boolean savedOnSdCard = saveUidToSdCard(context, uid);
			if (savedOnSdCard) 
			{
				DebugLog.logDebug("guest uid is saved in the built-in sdcard file");
			}
		} 
	}

	/** 获取缓存过了的客户端id */
	public static String getUid(Context context)
	{
		DebugLog.logDebug("getUid() called");
		
		String uid = "";
		
		try 
		{
			uid = getUidFromAppFile(context);
			Logger.logError("getUidFromAppFile->uid=" + uid);
			
			if (TextUtils.isEmpty(uid)) 
			{
				DebugLog.logDebug("cannot find guest uid in the app file");
				//获取游戏目录的缓存id
				uid = getUidFromSdCard(context);
				Logger.logError("getUidFromExSdCard->uid=" + uid);
				if (TextUtils.isEmpty(uid)) 
				{
					DebugLog.logDebug("cannot find guest uid in the built-in sdcard file");
				} 
				else 
				{
					DebugLog.logDebug("find guest uid in the built-in sdcard file");
					// Restores the app-file copy so later calls find the ID on the first lookup.
					saveUidToAppFile(context, uid);
				}
			} 
			else 
			{
				DebugLog.logDebug("find guest uid in the app file");
			}
		} 
		catch (Exception e) 
		{
			// Any exception from either read discards a partial result, so a new ID is generated
			// below.
			e.printStackTrace();
			uid = "";
		}
		
		/** uid 为空时生成新的 */
		if (TextUtils.isEmpty(uid) ) 
		{
			uid = generateUid(context);
			Logger.logError("generateUid->uid=" + uid);
		}
		
		return uid;
	}

	/** 当 uid == "" 时，生成 id，然后确保其不为空，并存储 */
	private static String generateUid(Context context) 
	{
		String newUid = "";
		try 
		{
			String googleAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
			Random r = new Random();
			newUid = googleAdId+"_";
			for (int j = 0; j < 6; j++) 
			{ 
				// r.nextInt(26) + 97 gives a character from 'a' to 'z', so the ID is the ad ID, an
				// underscore and six lowercase letters, for example adId_kqzmfa.
				newUid += (char) (r.nextInt(26) + 97);
			}
			Logger.logError("Google ad id + _ + 6位随机小写字母 = " + newUid);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			newUid = "";
		}
		
		// Any failure above leaves newUid empty, and RandomUtil then supplies the ID.
		if (TextUtils.isEmpty(newUid)) 
		{
			newUid = RandomUtil.randomString();
		}
		
		// Saving here means the next getUid finds this ID instead of generating another one.
		saveUid(context, newUid);
		return newUid;
	}

	/** 将 id 存储到 SD 卡文件中 */
	private static boolean saveUidToSdCard(Context context, String uid) 
	{
		boolean saved = false;
		if (!TextUtils.isEmpty(uid)) 
		{
			saved = SdCardStorage.saveContent(context, "unlock_sdk_guest_openid",
					uid);
		}
		return saved;
	}

	/** 从 SD 卡文件中取回 id */
	private static String getUidFromSdCard(Context context) 
	{
		return SdCardStorage.readContent(context, "unlock_sdk_guest_openid");
	}

	/** 将 id 存储到应用内文件中 */
	private static boolean saveUidToAppFile(Context context, String uid) 
	{
		boolean saveResult = false;
		if (!TextUtils.isEmpty(uid)) 
		{
			saveResult = FileCacheUtil.writeEncryptedFile(context,
					"unlock_sdk_guest_openid", uid);
		}
		return saveResult;
	}

	/** 从应用内文件加载 id */
	private static String getUidFromAppFile(Context context) 
	{
		return FileCacheUtil.readEncryptedFile(context,
				"unlock_sdk_guest_openid");
	}

}
