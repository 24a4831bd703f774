/*
 * Builds the signed parameter set that every API request shares. Subclasses supply the URL.
 * buildRequestParams gathers device, network and locale fields into a key-sorted SignedParams map,
 * and toEncodedQuery adds an MD5 sign before URL-encoding each value. Each call to
 * getEncodedRequestParams or getRawRequestParams builds a fresh map, so the time field reflects
 * that call.
 */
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

	/**
	 * Zero means not loaded yet. buildRequestParams fills it from stored preferences on first use,
	 * and later calls and subclass URLs reuse that value.
	 */
	protected int sdkVersion = 0;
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
		SignedParams params = new SignedParams();
		// Any RelyUtil value that comes back null or empty is dropped by putParam, so it appears
		// in neither the sign nor the query.
		params.putParam("game_id", RelyUtil.getUnlockGameId(mCtx));
		params.putParam("platform", "android");
		params.putParam("imei", RelyUtil.getIMEI(mCtx));
		params.putParam("google_ad_id", RelyUtil.getGoogleAdId(mCtx));
		params.putParam("android_id", RelyUtil.getAndroidId(mCtx));
		params.putParam("uuid", RelyUtil.getUuId(mCtx));
		params.putParam("dname", RelyUtil.getModel());
		params.putParam("mac", RelyUtil.getMac());
		params.putParam("net_type", RelyUtil.getNetworkName(mCtx));
		params.putParam("os_ver", RelyUtil.getOsVersion());
		if (sdkVersion == 0)
			sdkVersion = RelyUtil.getSdkVersionOfSp(mCtx);
		params.putParam("sdk_ver", "" + sdkVersion);
		params.putParam("language", Locale.getDefault().toString().toLowerCase());
		// Unix time in whole seconds; for example, 12345678 ms gives 12345.
		params.putParam("time", "" + System.currentTimeMillis() / 1000L);
		return params;
	}

	/**
	 * TreeMap keeps keys in ascending string order, so the sign input and the query list pairs the
	 * same way, e.g. game_id before imei.
	 */
	class SignedParams extends TreeMap<String, String>
	{
		private static final long serialVersionUID = 1497924465313023729L;
		private static final String SIGN_KEY = "sign";

		@Override
		public String put(String key, String value)
		{
			// Sends plain put calls through the same empty-value filter.
			return putParam(key, value);
		}

		// empty values are skipped
		public String putParam(String key, String value)
		{
			// When the value is skipped, the call returns an empty string instead of any previous
			// mapping.
			return !TextUtils.isEmpty(value) ? super.put(key, value) : "";
		}

		private String buildSign(Context ctx)
		{
			StringBuilder signTmp = new StringBuilder();
			for (String key : this.keySet())
			{
				// Joins pairs with &, e.g. {a=1, b=2} gives a=1&b=2 once the trailing & is
				// removed. The game key is then appended before hashing.
				signTmp.append(key + "=" + this.get(key) + "&");
			}
			signTmp.deleteCharAt(signTmp.length() - 1);
			return MD5Util.md5encode(signTmp.toString() + RelyUtil.getUnlockGameKey(ctx));
		}

		public String toEncodedQuery(Context ctx)
		{
			StringBuilder encodeParam = new StringBuilder();
			// The sign is computed before it is inserted, so it covers every other pair but not
			// itself. It also remains in this map afterwards.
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
