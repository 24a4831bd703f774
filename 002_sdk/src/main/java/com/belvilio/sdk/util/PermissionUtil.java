/*
 * Checks at runtime whether the app holds a given permission, with shortcuts for writing external
 * storage and reading phone state.
 */
package com.belvilio.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * 检查权限的工具类
 *
 */

public class PermissionUtil {
	/**
	 * 检查权限
	 */
	public static boolean hasPermission(Context context, String permission) {
		boolean hasPermission = false;
		// A null or empty permission name returns false without asking the system. Otherwise only
		// PERMISSION_GRANTED counts as held, and the outcome is logged.
		if (!TextUtils.isEmpty(permission)) {
			int res = ContextCompat.checkSelfPermission(context, permission);
			if (PackageManager.PERMISSION_DENIED == res) {
				DebugLog.logDebug(permission + " is denied");
			} else if (PackageManager.PERMISSION_GRANTED == res) {
				DebugLog.logDebug(permission + " is granted");
			}
			if (PackageManager.PERMISSION_GRANTED == res) {
				hasPermission = true;
			} else {
				hasPermission = false;
			}

		}
		return hasPermission;
	}

	public static boolean hasStoragePermission(Context context) {
		return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean hasPhoneStatePermission(Context context) {
		return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
	}
}
