package com.belvilio.rely.data;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TreeMap;

public abstract class RequestData
{

	protected int SDK_VERSION = 0;
	protected Context mCtx;

	public RequestData(Context ctx)
	{
		mCtx = ctx;
	}

	public abstract String getRequestUrl();

	public String getRequestMethod()
	{
		return "POST";
	}

	public String getEncodedRequestParams()
	{
		return buildRequestParams().toEncodedQuery(mCtx);
	}

	public String getRawRequestParams()
	{
		return buildRequestParams().toString();
	}

	public SignedParams buildRequestParams()
	{
		SignedParams classParams = new SignedParams();
		classParams.putParam("game_id", RelyUtil.getUnlockGameId(mCtx));
		classParams.putParam("platform", "android");
		classParams.putParam("imei", RelyUtil.getIMEI(mCtx));
		classParams.putParam("google_ad_id", RelyUtil.getGoogleAdId(mCtx));
		classParams.putParam("android_id", RelyUtil.getAndroidId(mCtx));
		classParams.putParam("uuid", RelyUtil.getUuId(mCtx));
		classParams.putParam("dname", RelyUtil.getModel());
		classParams.putParam("mac", RelyUtil.getMac());
		classParams.putParam("net_type", RelyUtil.getNetworkName(mCtx));
		classParams.putParam("os_ver", RelyUtil.getOsVersion());
		if (SDK_VERSION == 0)
			SDK_VERSION = RelyUtil.getSdkVersionOfSp(mCtx);
		classParams.putParam("sdk_ver", "" + SDK_VERSION);
		classParams.putParam("language", Locale.getDefault().toString().toLowerCase());
		classParams.putParam("time", "" + System.currentTimeMillis() / 1000L);
		return classParams;
	}

	class SignedParams extends TreeMap<String, String>
	{
		private static final long serialVersionUID = 1497924465313023729L;
		private static final String SIGN_KEY = "sign";

		@Override
		public String put(String key, String value)
		{
			return putParam(key, value);
		}

		// empty values are skipped
		public String putParam(String key, String value)
		{
			return !TextUtils.isEmpty(value) ? super.put(key, value) : "";
		}

		private String buildSign(Context ctx)
		{
			StringBuilder signTmp = new StringBuilder();
			for (String key : this.keySet())
			{
				signTmp.append(key + "=" + this.get(key) + "&");
			}
			signTmp.deleteCharAt(signTmp.length() - 1);
			return MD5Util.md5encode(signTmp.toString() + RelyUtil.getUnlockGameKey(ctx));
		}

		public String toEncodedQuery(Context ctx)
		{
			StringBuilder encodeParam = new StringBuilder();
			putParam(SIGN_KEY, buildSign(ctx));

			try
			{
				for (String key : this.keySet())
				{

					encodeParam.append(key + "=" + URLEncoder.encode(this.get(key), "utf-8") + "&");
				}
				encodeParam.deleteCharAt(encodeParam.length() - 1);
				return encodeParam.toString();
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			return "";
		}

	}

}
