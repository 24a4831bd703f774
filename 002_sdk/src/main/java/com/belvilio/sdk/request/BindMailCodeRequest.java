/*
 * Sends a token, a mail address and a code. The same fields go to one of two mail paths, chosen by
 * whether a code was given.
 */
package com.belvilio.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class BindMailCodeRequest extends BaseRequest {

	private String bindMail;
	private String token;

	private String code = "";

	public BindMailCodeRequest(Context context, String token, String bindMail, String code) {
		super(context);

		this.token = token;
		this.bindMail = bindMail;
		this.code = code;
	}

	public String getApiPath() {
		// A null or "" code selects SEND_CODE_MAIL_URL, while a code such as "1234" selects
		// SEND_BIND_SAFEMAIL_URL.
		return TextUtils.isEmpty(code) ? ApiUrls.SEND_CODE_MAIL_URL : ApiUrls.SEND_BIND_SAFEMAIL_URL;
	}

	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("token", token);
		params.putParam("bind_mail", bindMail);
		params.putParam("code", code);
		return params;
	}
}
