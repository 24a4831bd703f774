/*
 * Bundles the unlock game id, IMEI, Android id and a caller-supplied open id. Each value has a
 * matching getter that returns its fixed key name, so callers can emit key/value pairs.
 */
package com.belvilio.rely.data;

import android.content.Context;

import com.belvilio.rely.RelyUtil;

import java.util.HashMap;

public class UnlockAdjustBean {
	private String gameId;
	private String imei;
	private String androidId;
	private String openId;
		
	/**
	 * Device values are read once here. openId is null when params has no unlock_openid entry, and
	 * a null params map throws NullPointerException.
	 */
	public UnlockAdjustBean(Context ctx,HashMap<String, String> params){
		gameId = RelyUtil.getUnlockGameId(ctx);
		imei = RelyUtil.getIMEI(ctx);
		androidId = RelyUtil.getAndroidId(ctx);
		openId = params.get(AdjustKeys.KEY_OPEN_ID);
	}
	
	public String getUnlockGameid_Key()
	{
		return AdjustKeys.KEY_GAME_ID;
	}
	public String getUnlockGameid_Value()
	{
		return gameId;
	}
	
	public String getIMEI_Key()
	{
		return AdjustKeys.KEY_IMEI;
	}
	public String getIMEI_Value()
	{
		return imei;
	}
	
	public String getAndroidId_Key()
	{
		return AdjustKeys.KEY_ANDROID_ID;
	}
	public String getAndroidId_Value()
	{
		return androidId;
	}
	
	public String getOpenId_Key()
	{
		return AdjustKeys.KEY_OPEN_ID;
	}
	public String getOpenId_Value()
	{
		return openId;
	}


	private interface AdjustKeys{
		String KEY_GAME_ID = "unlock_game_id";
		String KEY_IMEI = "unlock_imei";
		String KEY_ANDROID_ID = "unlock_androidid";
		String KEY_OPEN_ID = "unlock_openid";
	}
	
	@Override
	public String toString()
	{
		// Prints as [ unlock_game_id = g , unlock_imei = i , unlock_androidid = a , unlock_openid
		// = o ], with null fields shown as null.
		return "[ "+AdjustKeys.KEY_GAME_ID +" = " + gameId +
				" , "+AdjustKeys.KEY_IMEI+" = "+imei +" , "+AdjustKeys.KEY_ANDROID_ID +
				" = "+androidId+" , "+AdjustKeys.KEY_OPEN_ID +
				" = "+openId+" ]"; 
	}
}
