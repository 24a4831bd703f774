/*
 * Sends an order id to the path held in ApiUrls.PRODUCT_INFO_URL. Beyond it, only the shared
 * device parameters are sent, with no user field.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class OrderConfirmRequest extends BaseRequest {
	private String order;
	
	public OrderConfirmRequest(Context context, String order) {
		super(context);
		
		this.order = order;
	}

	public String getApiPath() {
		return ApiUrls.PRODUCT_INFO_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("order", order);
		return params;
	}
}
