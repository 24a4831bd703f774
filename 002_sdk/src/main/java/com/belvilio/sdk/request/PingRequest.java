/*
 * Sends only the user, role and device fields to the user-online path; buildParams adds nothing to
 * BaseUserRequest.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class PingRequest extends BaseUserRequest {

	public PingRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getApiPath() {
		return ApiUrls.USER_ONLINE_URL;
	}

	@Override
	public RequestParams buildParams() {
		return super.buildParams();
	}
}
