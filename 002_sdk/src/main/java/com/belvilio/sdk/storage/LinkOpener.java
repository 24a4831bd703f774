/*
 * Each public method builds ACTION_VIEW intents through startView, whose boolean tells whether an
 * Activity took the intent; openLink alone discards it.
 */
package com.belvilio.sdk.storage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.util.AppUtils;
import com.belvilio.sdk.util.Logger;

/** 打开网页、商店页、Facebook 主页：装了对应应用时用应用打开，否则用浏览器 */
public class LinkOpener 
{
	public static void openLink(Activity activity, String url)
	{
		// A null or empty url is ignored without any log.
		if (!TextUtils.isEmpty(url))
		{
			startView(activity, url, null);
		}
	}
	
	/** 打开本应用的 Google Play 商店页 */
	public static boolean openGooglePlayStore(Activity activity)
	{
		String packageName = activity.getPackageName();
		// Both the install check and the launch must succeed; otherwise the https store URL is
		// opened with no package set.
		if (AppUtils.isPackageInstalled(activity, SDKConstants.AppPackageName.GooglePlay)
				&& startView(activity, "market://details?id=" + packageName, SDKConstants.AppPackageName.GooglePlay))
		{
			return true;
		}
		return startView(activity, "https://play.google.com/store/apps/details?id=" + packageName, null);
	}
	
	/** page 可以是主页地址，也可以是主页 id */
	public static boolean openFacebookPage(Activity activity, String page)
	{
		if (TextUtils.isEmpty(page))
		{
			return false;
		}
		boolean isId = TextUtils.isDigitsOnly(page);
		// A full http or https address is kept as it is.
		String webUrl = page.startsWith("http") ? page : "https://www.facebook.com/" + page;
		if (AppUtils.isPackageInstalled(activity, SDKConstants.AppPackageName.Facebook)
				&& startView(activity, isId ? "fb://page/" + page : "fb://facewebmodal/f?href=" + webUrl, SDKConstants.AppPackageName.Facebook))
		{
			return true;
		}
		return startView(activity, webUrl, null);
	}
	
	/** 打开开发者的更多游戏页 */
	public static boolean openMoreGame(Activity activity)
	{
		// The same developer URL is tried first inside Google Play, then with no package set.
		if (AppUtils.isPackageInstalled(activity, SDKConstants.AppPackageName.GooglePlay)
				&& startView(activity, SDKConstants.GOOGLE_DEV_URL, SDKConstants.AppPackageName.GooglePlay))
		{
			return true;
		}
		return startView(activity, SDKConstants.GOOGLE_DEV_URL, null);
	}
	
	/** packageName 为 null 时由系统选择应用（浏览器） */
	private static boolean startView(Activity activity, String url, String packageName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (packageName != null)
		{
			intent.setPackage(packageName);
		}
		try 
		{
			// Only ActivityNotFoundException is turned into false; other exceptions reach the
			// caller.
			activity.startActivity(intent);
			return true;
		} 
		catch (ActivityNotFoundException e) 
		{
			Logger.logError("no activity to open " + url);
			return false;
		}
	}
}
