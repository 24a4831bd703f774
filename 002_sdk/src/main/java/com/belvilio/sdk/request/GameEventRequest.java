/*
 * Reports a game lifecycle event for the current user and role. The event type both names the
 * endpoint and travels as a parameter.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class GameEventRequest extends BaseUserRequest {
	public final static String SELECT = "select";
	public final static String CREATE = "create";
	public final static String ENTER = "enter";
	public final static String LEVEL_UP = "levelup";
	public final static String QUIT = "quit";
	
	protected String type;
	
	public GameEventRequest(Context context, String type) {
		super(context);
		this.type = type;
	}

	@Override
	public String getApiPath() {
		// The path is the prefix plus the raw type, e.g. LEVEL_UP gives the prefix followed by
		// "levelup".
		return ApiUrls.USER_METHOD_PREFIX_URL + type;
	}
	
	@Override
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("type", type);

		return params;
	}
}
