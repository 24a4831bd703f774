/*
 * Sends a mail address to the send-mail path, packed into a signed token instead of as a plain
 * field.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.rely.util.MD5Util;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.google.iab.model.Base64Encoder;
import com.belvilio.sdk.storage.GameMetaData;
import com.belvilio.sdk.util.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendBindMailRequest extends BaseRequest {
	
	private String bindMail;
	
	public SendBindMailRequest(Context context, String bindMail) {
		super(context);
		
		this.bindMail = bindMail;
	}

	public String getApiPath() {
		return ApiUrls.SEND_MAIL_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		// The address appears only inside the token; no bind_mail parameter is added.
		String token = buildToken(bindMail);
		params.putParam("token", token);
		return params;
	}
	
	// Base64-encoded JSON of the mail address signed with the game key
	private String buildToken(String bindMail) {
		// The sign is the MD5 of the address followed by the game key.
		String sign = MD5Util.md5encode(bindMail + GameMetaData.getGameKey(context));
		
		JSONObject json = new JSONObject();
		try {
			json.put("bind_mail", bindMail);
			json.put("sign", sign);
			// Reassigns the parameter, not the field. If building the JSON throws, the plain
			// address is returned as the token.
			bindMail = Base64Encoder.encode(json.toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bindMail;
	}
}
