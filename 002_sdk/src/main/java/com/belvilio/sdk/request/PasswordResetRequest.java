/*
 * Sends a new password as an MD5 digest, plus a token, to the edit-password path. No user name
 * field is sent.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.DigestUtil;
import com.belvilio.sdk.util.RequestParams;

public class PasswordResetRequest extends BaseRequest {
	private String password;
	private String token;
	
	public PasswordResetRequest(Context context, String password, String token) {
		super(context);

		this.password = password;
		this.token = token;
	}

	public String getApiPath() {
		return ApiUrls.EDIT_PASSWORD_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("password", DigestUtil.md5String(password));
		params.putParam("token", token);
		return params;
	}
}
