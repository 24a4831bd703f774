/*
 * Hands each login-dialog showing to StorageInitializer.activate.
 */
package com.belvilio.sdk.storage;

import android.app.Activity;

public class DialogShowHelper 
{
	/** 登录窗口拉起时调用，安装后首次拉起时激活设备 */
	public static void onDialogShow(Activity activity)
	{
		StorageInitializer.activate(activity);
	}
}
