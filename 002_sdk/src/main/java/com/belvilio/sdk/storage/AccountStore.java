/*
 * Static helpers that persist login accounts in two ways. UserAccountStore holds each password,
 * encoded with Base64Encoder, together with a millisecond timestamp, and SD card storage keeps a
 * mirrored copy. Preference keys hold the last successful login. Both password readers apply a
 * 28-day lifetime (2419200 seconds) measured from the stored time. Once that time has passed they
 * blank the stored password and return empty.
 */
package com.belvilio.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.db.UserAccountStore;
import com.belvilio.sdk.google.iab.model.Base64Encoder;
import com.belvilio.sdk.google.iab.model.IabException;
import com.belvilio.sdk.util.PrefsUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccountStore 
{
	/** 从应用内部拿取已有的帐号列表 */
	public static List<Map<String, String>> getSavedAccounts(Context context) 
	{
		/** 先从 SDCARD 加载帐号数据 */
		SdCardStorage.getAccountContent(context, "");
		
		/** 再从 App 内部加载帐号、密码、上次登录时间 */
		List<Map<String, String>> accountMapList = UserAccountStore.obtain(context).listAccounts();
		
		// An empty list is turned into null, so callers must check for null rather than for an
		// empty list.
		if (accountMapList != null && accountMapList.size() > 0)
		{
			return accountMapList;
		}
		
		return null;
	}
	
	/** 将帐号信息保存在内置数据库中 */
	public static void saveAccount(Context context, String userName, String passWord)
	{
		// Only userName is null-checked. passWord must be non-null, because getBytes is called on
		// it.
		if (userName != null)
		{
			if (UserAccountStore.obtain(context).hasAccount(userName))
			{
				// The timestamp is milliseconds since the epoch as a decimal string, which
				// getAccountPassword later parses.
				UserAccountStore.obtain(context).update(userName, Base64Encoder.encode(passWord.getBytes()), "" + new Date().getTime());
			}
			else {
				UserAccountStore.obtain(context).insert(userName, Base64Encoder.encode(passWord.getBytes()), "" + new Date().getTime());
			}
			
			SdCardStorage.saveAccountInfo(context, userName, passWord, ""+ new Date().getTime());
		}
	}
	
	/** 清除指定帐号在数据库和 SD 卡中的缓存，两处都成功时返回 true */
	public static boolean clearSavedAccount(Context context, String userName)
	{
		// deleteResult starts at 1, so an account that is not in the database counts as deleted.
		// The SD card copy is cleared in either case, and true requires both steps to succeed.
		int deleteResult = 1;
		boolean sdCardCleared = true;
		if (userName != null)
		{
			if (UserAccountStore.obtain(context).hasAccount(userName))
			{
				deleteResult = UserAccountStore.obtain(context).delete(userName);
			}
			//至少两次都是成功的
			sdCardCleared = SdCardStorage.clearAccountContent(context, userName);
			if (deleteResult == 1 && sdCardCleared)
			{
				return true;
			}
			else {
				return false;
			}
		}
		
		return false;
	}
	
	/** 从应用内部拿取指定帐号的密码 */
	public static String getAccountPassword(Context context, String userName)
	{
		
		String encryptedPswFromAppFile = "";
		
		String cacheTime = getCacheTime(context, userName);
		// Long.parseLong throws if the stored time is null or not numeric. For a time saved 30
		// days ago, elapsed is 2592000 seconds, which is at least 2419200, so the expired branch
		// runs.
		long elapsedSeconds = (new Date().getTime() - Long.parseLong(cacheTime)) / 1000;
		
		//缓存 28 天内有效，过期时将保存的密码清空
		if (elapsedSeconds < 2419200L)
		{
			encryptedPswFromAppFile = UserAccountStore.obtain(context).getPassword(userName);
			try {
				byte[] decode = Base64Encoder.decode(encryptedPswFromAppFile);
				// new String decodes with the default charset, the same one getBytes used in
				// saveAccount.
				return new String(decode);
			} catch (IabException e) {
				e.printStackTrace();
			}
		}
		else {
			// On expiry the account is saved again with an empty password. This also refreshes its
			// timestamp and rewrites the SD card entry, so the next call takes the valid branch
			// and decodes the empty password.
			saveAccount(context, userName, "");
		}
		
		return "";
	}
	
	/** 获取 userName 指定的缓存帐户时间 */
	public static String getCacheTime(Context context, String userName)
	{
		return UserAccountStore.obtain(context).getTime(userName);
	}
	
	/** 存储最后一次登录成功的帐号 */
	public static void saveLoginAccount(Context con, String uid, String psw)
	{
		PrefsUtil.putString(con, "LastLoginAccount", uid);
		PrefsUtil.putString(con, "LastLoginPassword", psw);
		PrefsUtil.putString(con, "LastLoginTime", "" + new Date().getTime());
	}
	
	public static void saveLoginSuccess(Context context, String loginType, String nickName)
	{
		if (!TextUtils.isEmpty(loginType))
		{
			// loginType must be a decimal integer string, otherwise parseInt throws
			// NumberFormatException.
			PrefsUtil.putInt(context, "LoginSuccessFlag", Integer.parseInt(loginType));
			PrefsUtil.putString(context, "LastLoginNickname", nickName);
		}
	}
	
	public static int getLoginType(Context context)
	{
		return PrefsUtil.getInt(context, "LoginSuccessFlag", 0);
	}
	
	
	public static String getLastLoginNickname(Context context)
	{
		return PrefsUtil.getString(context, "LastLoginNickname", "");
	}
	
	/** 获取最后一次登录成功的账号 */
	public static String getLastLoginAccount(Context context)
	{
		return PrefsUtil.getString(context, "LastLoginAccount", "");
	}
	
	/** 获取最后一次登录成功的密码 */
	public static String getLastLoginPassword(Context context)
	{
		String lastLoginTime = getLastLoginTime(context);
		long elapsedSeconds = (new Date().getTime() - Long.parseLong(lastLoginTime)) / 1000;
		
		//有缓存
		if (elapsedSeconds < 2419200L)
		{
			return PrefsUtil.getString(context, "LastLoginPassword", "");
		}
		else {
			// Blanks the expired password in preferences. LastLoginTime is left unchanged.
			PrefsUtil.putString(context, "LastLoginPassword", "");
		}
		return "";
	}
	
	/** 获取最后一次登录的时间 */
	public static String getLastLoginTime(Context context)
	{
		// With no saved time, the default is the current time, so elapsed is about zero and
		// getLastLoginPassword returns the stored password or its empty default.
		return PrefsUtil.getString(context, "LastLoginTime", "" + new Date().getTime());
	}
}
