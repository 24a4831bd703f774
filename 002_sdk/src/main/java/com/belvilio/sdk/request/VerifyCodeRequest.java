/*
 * Sends a code and a token to the check-mail-code path, with the shared device parameters.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class VerifyCodeRequest extends BaseRequest {

	private String code;
	private String token;
	
	public VerifyCodeRequest(Context context, String code, String token) {
		super(context);
		
		this.code = code;
		this.token = token;
	}

	public String getApiPath() {
		return ApiUrls.CHECK_MAIL_CODE_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		// The code is passed as given, without trimming or checks.
		params.putParam("code", code);
		params.putParam("token", token);
		return params;
	}
}
