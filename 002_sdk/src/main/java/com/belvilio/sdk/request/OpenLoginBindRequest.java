/*
 * Sends a third-party open type and token, plus a guest token, to the third-bind-guest path, with
 * the shared device parameters.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.RequestParams;

public class OpenLoginBindRequest extends BaseRequest {
	private String openType;
	private String token;
	private String guestToken;
	
	public OpenLoginBindRequest(Context context, String openType, String token, String guestToken) {
		super(context);
		
		this.openType = openType;
		this.token = token;
		this.guestToken = guestToken;
	}

	public String getApiPath() {
		return ApiUrls.THIRD_BIND_GUEST_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("open_type", openType);
		params.putParam("token", token);
		params.putParam("guest_token", guestToken);
		// Logs only the open type, not either token.
		DebugLog.logError("OpenLoginBindingRequestData -> open_type=" + openType);
		return params;
	}
}
