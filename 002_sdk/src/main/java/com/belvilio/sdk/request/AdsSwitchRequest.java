/*
 * Sends a switch type, such as ADS_SELECT or ADS_READY, to the advert channel path, together with
 * the user, role and device fields from BaseUserRequest.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class AdsSwitchRequest extends BaseUserRequest {
	public final static String ADS_SELECT = "adsselect";
	public final static String ADS_READY = "adsready";
	
	protected String switchType;
	
	public AdsSwitchRequest(Context context, String switchType) {
		super(context);

		this.switchType = switchType;
	}
	
	@Override
	public String getApiPath() {
		return ApiUrls.ADVERT_CHANNEL_URL;
	}
	
	@Override
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		// Passed as given, with no check against the constants.
		params.putParam("switch_type", switchType);

		return params;
	}
}
