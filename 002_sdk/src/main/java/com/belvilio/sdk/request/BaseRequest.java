/*
 * Root of every request here. It holds the Context and builds the shared game, device, locale and
 * time parameters, which subclasses extend by calling super.buildParams() first. It can turn the
 * parameters into a signed query or plain text, and subclasses supply only the path.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.storage.GameMetaData;
import com.belvilio.sdk.util.DeviceInfo;
import com.belvilio.sdk.util.RequestParams;

import java.util.Locale;

public abstract class BaseRequest {
	
	protected Context context;

	public BaseRequest(Context context) {
		this.context = context;
	}
	
	public String getSignedParams() {
		// Builds a fresh parameter set on each call, so the time and every device value are read
		// again.
		return buildParams().toSignedQuery(context);
	}
	
	public String getParamsText() {
		return buildParams().toString();
	}
	
	public String getMethod() {
		return "POST";
	}
	
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.putParam("game_id", GameMetaData.getGameId(context));
		params.putParam("platform", "android");

		params.putParam("uuid", DeviceInfo.getUuid(context));
		params.putParam("imei", DeviceInfo.getAdjustImei(context));
		params.putParam("google_ad_id", DeviceInfo.getGoogleAdId(context));
		params.putParam("android_id", DeviceInfo.getAndroidId(context));
		
		params.putParam("dname", DeviceInfo.getDeviceModel());
		params.putParam("mac", DeviceInfo.getMacAddress());
		params.putParam("net_type", DeviceInfo.getNetworkType(context));
		params.putParam("os_ver", DeviceInfo.getOsVersion());
		params.putParam("sdk_ver", "1500");
		
		// Default locale text lowercased, e.g. en_US becomes en_us.
		params.putParam("language", Locale.getDefault().toString().toLowerCase());
		// Seconds, not milliseconds: 12345678 ms becomes "12345".
		params.putParam("time", "" + System.currentTimeMillis() / 1000);
		
		return params;
	}

	public abstract String getApiPath();
}
