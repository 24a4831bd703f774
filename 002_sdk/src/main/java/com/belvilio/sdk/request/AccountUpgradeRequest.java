/*
 * Sends a user name, an MD5-hashed password and a token to the bind-register path, with the shared
 * device parameters. It builds the same fields as AccountBindRequest and differs from it only in
 * the path.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.DigestUtil;
import com.belvilio.sdk.util.RequestParams;

public class AccountUpgradeRequest extends BaseRequest {
	private String userName;
	private String password;
	private String token;
	
	public AccountUpgradeRequest(Context context, String userName, String password, String token) {
		super(context);
		
		this.userName = userName;
		this.password = password;
		this.token = token;
	}

	public String getApiPath() {
		return ApiUrls.BIND_REGISTER_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("user_name", userName);
		params.putParam("password", DigestUtil.md5String(password));
		params.putParam("token", token);

		return params;
	}
}
