/*
 * Sends a user name and an MD5-hashed password to the path held in ApiUrls.LOGIN_URL, with the
 * shared device parameters from BaseRequest.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.DigestUtil;
import com.belvilio.sdk.util.RequestParams;

public class AccountRegisterRequest extends BaseRequest {
	private String userName;
	private String password;
	
	public AccountRegisterRequest(Context context, String userName, String password) {
		super(context);
		
		this.userName = userName;
		this.password = password;
	}

	public String getApiPath() {
		return ApiUrls.LOGIN_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("user_name", userName);
		// Hashed the same way as in the login and bind requests.
		params.putParam("password", DigestUtil.md5String(password));
		return params;
	}
}
