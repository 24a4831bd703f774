/*
 * Wraps each result as a JSON object and hands it as one string to UnitySendMessage, which calls
 * the named method on the named Unity object. Codes are grouped by hundreds: 1xx user, 2xx pay,
 * 3xx ads, 4xx social, each group using x99 for NotSupport.
 */
package com.ixdaro;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result channel to the game: a Unity object and the method that receives `{"code":N,"msg":"..."}`.
 * Each group of codes has its own range, so a code tells its channel.
 */
public class SDKCallback {
	private static final String TAG = "SDKCallback";

	public static final class UserResultCode {
		public static final int InitSuccess = 100;
		public static final int LoginSuccess = 101;
		public static final int LoginFailed = 102;
		public static final int LogoutSuccess = 103;
		public static final int LogoutFailed = 104;
		public static final int NotSupport = 199;
	}

	public static final class PayResultCode {
		public static final int PaySuccess = 200;
		public static final int PayFailed = 201;
		public static final int CloseWaiting = 202;
		public static final int NotSupport = 299;
	}

	public static final class AdResultCode {
		public static final int AdVideoReady = 300;
		public static final int ShowAdVideoStart = 301;
		public static final int ShowAdVideoSuccess = 302;
		public static final int ShowAdVideoFailed = 303;
		public static final int NotSupport = 399;
	}

	public static final class SocialResultCode {
		public static final int ShareSuccess = 400;
		public static final int ShareFailed = 401;
		public static final int LikePageSuccess = 402;
		public static final int LikePageFailed = 403;
		public static final int InviteSuccess = 404;
		public static final int InviteFailed = 405;
		public static final int NotSupport = 499;
	}

	private String gameObject;
	private String funcName;

	/**
	 * Leaves both targets null, so every invokeWithMsg on this instance is logged and dropped.
	 */
	public SDKCallback() {
	}

	public SDKCallback(String gameObject, String funcName) {
		this.gameObject = gameObject;
		this.funcName = funcName;
	}

	/**
	 * Example: code 200 with msg "ok" sends {"code":200,"msg":"ok"}. A null msg leaves the key
	 * out, since org.json's put with a null value removes the name. The payload is built before
	 * the target check so a dropped result still shows in the log.
	 */
	public void invokeWithMsg(int code, String msg) {
		JSONObject payload = new JSONObject();
		try {
			payload.put("code", code);
			payload.put("msg", msg);
		} catch (JSONException e) {
			Log.e(TAG, "invokeWithMsg", e);
		}
		if (gameObject == null || funcName == null) {
			Log.d(TAG, "no callback set, dropped " + payload);
			return;
		}
		UnityPlayer.UnitySendMessage(gameObject, funcName, payload.toString());
	}
}
