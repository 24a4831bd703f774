/*
 * Sends a Google purchase to the Google pay log path, together with a state and a message. It adds
 * the session token and an MD5 proof of the signature to the device parameters. It carries the
 * same purchase fields as GooglePendingOrderRequest but has no database conversion.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.rely.util.MD5Util;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.util.RequestParams;

public class GooglePurchaseVerifyRequest extends BaseRequest {
	public static final String ORDER_ID = "order_id";
	public static final String ORIGINAL_JSON = "original_json";
	public static final String PURCHASE_SIGNATURE = "purchase_signature";
	
	private String order;
	private String inappPurchaseData;
	private String purchaseSignature;
	private String state;
	private String message;

	public GooglePurchaseVerifyRequest(Context context, String order,
	                                   String inappPurchaseData, String purchaseSignature, String state, String message) {
		super(context);
		
		this.order = order;
		this.inappPurchaseData = inappPurchaseData;
		this.purchaseSignature = purchaseSignature;
		this.state = state;
		this.message = message;
	}

	public String getOrder() {
		return order;
	}

	public String getInappPurchaseData() {
		return inappPurchaseData;
	}
	public String getPurchaseSignature() { return  purchaseSignature; }

	public String getApiPath() {
		return ApiUrls.GOOGLE_PAY_LOG_URL;
	}

	public RequestParams buildParams() {
		RequestParams params = super.buildParams();
		
		params.putParam("order", order);
		params.putParam("inapp_purchase_data", inappPurchaseData);
		params.putParam("pay_type", "google");
		params.putParam("purchase_signature", purchaseSignature);
		params.putParam("state", state);
		params.putParam("message", message);
		// The token is read when parameters are built, so it reflects the session at that moment.
		params.putParam("user_id", SessionInfo.getInstance().getToken());
		// Same proof as in the pending-order request: the MD5 of the signature alone.
		params.putParam("order_proof_md5",MD5Util.md5encode(purchaseSignature));
		return params;
	}
}
