/*
 * Sends only the common game and device parameters to the activation path, adding no fields.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;

public class SdkInitRequest extends BaseRequest {

	public SdkInitRequest(Context context) {
		super(context);
	}

	@Override
	public String getApiPath() {
		return ApiUrls.ACTIVE_URL;
	}
}
