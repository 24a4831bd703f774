/*
 * Logs in through the third-party login path with an open type and a token. For the guest type,
 * buildParams derives the token itself from the stored guest id and the game key, replacing any
 * token given to the constructor. Other types send the given token as is.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.rely.util.MD5Util;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.google.iab.model.Base64Encoder;
import com.belvilio.sdk.storage.GameMetaData;
import com.belvilio.sdk.storage.GuestIdProvider;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestLoginRequest extends BaseRequest {
	private String openId;
	private String openType;
	private String token;
	
	public GuestLoginRequest(Context context) {
		super(context);
		
		openType = "guest";
	}

	public GuestLoginRequest(Context context, String openType, String token) {
		super(context);

		this.openType = openType;
		this.token = token;
	}

	public String getApiPath() {
		return ApiUrls.THIRD_LOGIN_URL;
	}
	
	public RequestParams buildParams() {
		if ("guest".equals(openType)) {
			openId = GuestIdProvider.getUid(context);
			Logger.logDebug("openid -> " + openId);
			// Regenerated on every build, so a guest token passed to the constructor is never
			// sent.
			token = buildToken(openId);
		}
		RequestParams params = super.buildParams();
		
		params.putParam("open_type", openType);
		params.putParam("token", token);
		return params;
	}

	// Base64-encoded JSON of the open id signed with the game key
	private String buildToken(String openId) {
		// The sign is the MD5 of the open id followed by the game key.
		String sign = MD5Util.md5encode(openId + GameMetaData.getGameKey(context));
		
		JSONObject json = new JSONObject();
		try {
			json.put("open_id", openId);
			json.put("sign", sign);
			// Reassigns the parameter, not the field. If a JSON put throws, the bare open id is
			// returned as the token.
			openId = Base64Encoder.encode(json.toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return openId;
	}
}
