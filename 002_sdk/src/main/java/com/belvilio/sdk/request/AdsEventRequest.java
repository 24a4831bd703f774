/*
 * Reports an ad event for the current user and role to the advert path. It sends the ad network,
 * the placement, the event name and the state, added to the user and device fields from
 * BaseUserRequest. The string and int constants are values callers can pass in.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class AdsEventRequest extends BaseUserRequest {
	public final static String PLATFORM_UNITY = "unity";
	public final static String PLATFORM_VUNGLE = "vungle";
	public final static String PLATFORM_APPLOVIN = "applovin";
	public final static String PLATFORM_FACEBOOK = "facebook";
	
	public final static String ADS_READY = "adsready";
	public final static String ADS_START = "adsstart";
	public final static String ADS_END = "adsend";
	
	/**
	 * Numeric states sent as ads_state.
	 */
	public final static int ADS_STATE_NONE = 0;
	public final static int ADS_STATE_LOADING = 1;
	public final static int ADS_STATE_READY = 2;
	public final static int ADS_STATE_SHOWN = 3;
	
	protected String adsType;
	protected String adsPosition;
	protected String adsEvent;
	protected int adsState;
	
	public AdsEventRequest(Context context, String adsType, String adsPosition, String adsEvent, int adsState) {
		super(context);

		this.adsType = adsType;
		this.adsPosition = adsPosition;
		this.adsEvent = adsEvent;
		this.adsState = adsState;
	}
	
	@Override
	public String getApiPath() {
		return ApiUrls.ADVERT_URL;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("ads_type", adsType);
		params.putParam("ads_position", adsPosition);
		params.putParam("ads_event", adsEvent);
		// The int is turned into decimal text, so ADS_STATE_READY goes out as "2".
		params.putParam("ads_state", "" + adsState);

		return params;
	}
}
