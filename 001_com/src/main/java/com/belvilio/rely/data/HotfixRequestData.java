/*
 * Describes the hotfix request. The URL carries the game id and sdkVersion, and sdkVersion stays 0
 * until buildRequestParams has loaded it. The parameters come unchanged from RequestData.
 */
package com.belvilio.rely.data;

import android.content.Context;

import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.util.APIUrl;

public class HotfixRequestData extends RequestData
{

	public HotfixRequestData(Context ctx)
	{
		super(ctx);
	}

	@Override
	public String getRequestUrl()
	{
		return APIUrl.API_HOTFIX + "&game_id=" + RelyUtil.getUnlockGameId(mCtx) + "&sdk_ver=" + sdkVersion;
	}

	@Override
	public SignedParams buildRequestParams()
	{
		return super.buildRequestParams();
	}

}
