/*
 * Queries the pay order info path for one order. It sends the order id and a caller-supplied user
 * id rather than the session token.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.RequestParams;

public class OrderStatusRequest extends BaseRequest {
	private String order;
	private String userId;
	
	public OrderStatusRequest(Context context, String order, String userId) {
		super(context);
		
		this.order = order;
		this.userId = userId;
	}

	public String getApiPath() {
		return ApiUrls.PAY_ORDER_INFO_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		params.putParam("user_id", userId);
		params.putParam("order", order);
		return params;
	}
}
