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
		return APIUrl.API_HOTFIX + "&game_id=" + RelyUtil.getUnlockGameId(mCtx) + "&sdk_ver=" + SDK_VERSION;
	}

	@Override
	public SignedParams buildRequestParams()
	{
		final SignedParams classParams = super.buildRequestParams();
		return classParams;
	}

}
