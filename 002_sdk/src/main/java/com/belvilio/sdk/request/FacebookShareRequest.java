/*
 * Reports a Facebook feature type, such as SHARE_LINK or LIKE_PAGE, and whether it is enabled.
 * These go to the Facebook advert path along with the user, role and device fields.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class FacebookShareRequest extends BaseUserRequest {
	public final static String SHARE_LINK = "sharelink";
	public final static String SHARE_PHOTO = "sharephoto";
	public final static String APP_INVITE = "appinvite";
	public final static String LIKE_PAGE = "likepage";
	
	public final static int FB_STATE_ENABLED = 1;
	public final static int FB_STATE_DISABLED = 0;
	
	protected String fbType;
	protected int fbState;
	
	public FacebookShareRequest(Context context, String fbType, int fbState) {
		super(context);

		this.fbType = fbType;
		this.fbState = fbState;
	}
	
	@Override
	public String getApiPath() {
		return ApiUrls.FACEBOOK_ADVERT_URL;
	}
	
	@Override
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("fb_type", fbType);
		// Sent as text: FB_STATE_ENABLED becomes "1" and FB_STATE_DISABLED becomes "0".
		params.putParam("fb_state", "" + fbState);

		return params;
	}
}
