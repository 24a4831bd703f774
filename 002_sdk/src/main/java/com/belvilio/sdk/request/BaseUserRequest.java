/*
 * Adds the session user and the current game server and role to the common parameters. The event,
 * ad, Facebook, ping and screen-record requests extend it and add their own fields after calling
 * super.buildParams().
 */
package com.belvilio.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.model.GameInfo;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.util.RequestParams;

public class BaseUserRequest extends BaseRequest {
	/**
	 * Captured at construction from the session token, so hasUserId reports whether a token
	 * existed then, not at build time.
	 */
	protected String userId = SessionInfo.getInstance().getToken();
	
	public BaseUserRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getApiPath() {
		return "";
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("user_id", userId);
		params.putParam("game_name", GameInfo.getInstance().getGameName());
		params.putParam("server_id", GameInfo.getInstance().getServerId());
		params.putParam("server_name", GameInfo.getInstance().getServerName());
		params.putParam("role_id", GameInfo.getInstance().getRoleId());
		params.putParam("role_name", GameInfo.getInstance().getRoleName());
		params.putParam("role_level", GameInfo.getInstance().getRoleLevel());
		return params;
	}

	public boolean hasUserId() {
		return !TextUtils.isEmpty(userId);
	}
}
