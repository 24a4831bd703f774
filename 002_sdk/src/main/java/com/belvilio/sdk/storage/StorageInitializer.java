/*
 * Start-up bookkeeping for the SDK. init sends an install-marker request, resets the auto-login
 * flag, records the SDK version and derives the game's SD card directory. activate sends an SDK
 * init request. Each request is sent while its preference flag (FirstGame or FirstLogin) is still
 * true, and the flag turns false only after a successful response, so a failed request is sent
 * again on the next call.
 */
package com.belvilio.sdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.rely.util.SharedPreUtil;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.facebook.keyhash.KeyHash;
import com.belvilio.sdk.request.InstallMarkerRequest;
import com.belvilio.sdk.request.SdkInitRequest;
import com.belvilio.sdk.response.ConfirmResponse;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.HttpUtil;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageInitializer 
{
	/** 初始化设备，保存 SDK 版本，设置游戏 SD 卡目录 */
	public static void init(final Context context)
	{
		/** 检测第一次进游戏 */
		boolean isFirst = PrefsUtil.getBoolean(context, "FirstGame", true);
		
		final InstallMarkerRequest request = new InstallMarkerRequest(context);
		
		/** 第一次进游戏，向服务器发送初始化请求 */
		if(isFirst) 
		{
			// The request runs on a new thread so init returns without waiting for the network.
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					DebugLog.logDebug("init the device is called");
					String content = HttpUtil.request(request);
					ConfirmResponse response = new ConfirmResponse(content);
					if ( response.isSuccess()) 
					{
						PrefsUtil.putBoolean(context, "FirstGame", false);
					} 
				}
			}).start();
		}
		
		// Reset on every init, whether or not this is the first launch.
		PrefsUtil.putBoolean(context, "AutoLoginComplete", false);
		saveSdkVersion(context);
		
		if(!TextUtils.isEmpty(context.getPackageName())){
        	// Swaps the SDK package name inside the SDK directory path for the host app's package,
        	// so a path containing com.belvilio.sdk becomes one containing, for example,
        	// com.example.game.
        	SDKConstants.SDCARD_GAME_DIRECTORY = SDKConstants.SDCARD_SDK_DIRECTORY.replace("com.belvilio.sdk", context.getPackageName());
        }
	
		Logger.logInfo("SDCARD_GAME_DIRECTORY = " + SDKConstants.SDCARD_GAME_DIRECTORY); 
		Logger.logInfo("KeyHashes = " + KeyHash.getKeyHash(context));
	}
	
	/** 激活设备 */
	public static void activate(final Context context)
	{
		if (context == null) {
			return;
		}
		
		/** 检测第一次登录 */
		boolean isFirst = PrefsUtil.getBoolean(context, "FirstLogin", true);
		
		/** 第一次登录 */
		if(isFirst) 
		{
			DebugLog.logDebug("active the device is called");
			final SdkInitRequest request = new SdkInitRequest(context);
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					/** 尝试查看设备是否可用 */
					String content = HttpUtil.request(request);
					try 
					{
						// A missing state key defaults to 0. Content that is not JSON throws and
						// is only printed, leaving FirstLogin true for the next attempt.
						int state = new JSONObject(content).optInt("state", 0);
						if (state == SDKConstants.STATE_SUCCESS) 
						{
							PrefsUtil.putBoolean(context, "FirstLogin", false);
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			}).start();
		} 
		else 
		{
			Logger.logError("非应用安装后首次拉起登录窗口，不调用 Active接口");
		}
	}

	private static void saveSdkVersion(Context context)
	{
		// Logs only when SharedPreUtil reports that the write succeeded.
		if (SharedPreUtil.putInt(context, "NewestSdkVersion", Unlock.SDK_VERSION)) 
		{
			Logger.logError("SdkVersion put success -> 1500");
		}
	}
}
