/*
 * Holds a Google purchase (order, purchase data and signature) that is sent to the pay callback
 * path. It can also be stored in and read back from a database row. toContentValues and fromCursor
 * use the same column names, so a saved row rebuilds an equal request. buildParams adds the
 * session token and an MD5 proof of the signature.
 */
package com.belvilio.sdk.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belvilio.rely.util.MD5Util;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.RequestParams;

public class GooglePendingOrderRequest extends BaseRequest {
	public static final String ORDER_ID = "order_id";
	public static final String ORIGINAL_JSON = "original_json";
	public static final String PURCHASE_SIGNATURE = "purchase_signature";

	private String order;
	private String inappPurchaseData;
	private String purchaseSignature;

	public GooglePendingOrderRequest(Context context, String order,
	                                 String inappPurchaseData, String purchaseSignature) {
		super(context);

		this.order = order;
		this.inappPurchaseData = inappPurchaseData;
		this.purchaseSignature = purchaseSignature;
	}

	public String getOrder() {
		return order;
	}

	public String getInappPurchaseData() {
		return inappPurchaseData;
	}
	
	public String getPurchaseSignature() {
		return  purchaseSignature;
	}

	public String getApiPath() {
		return ApiUrls.PAY_CALLBACK_URL;
	}
	
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();

		params.putParam("order", order);
		params.putParam("inapp_purchase_data", inappPurchaseData);
		params.putParam("pay_type", "google");
		params.putParam("purchase_signature", purchaseSignature);
		// The token is read when parameters are built, not when the request is created.
		params.putParam("user_id", SessionInfo.getInstance().getToken());
		// MD5 of the signature alone, recomputed on every build.
		String orderProofMd5 = MD5Util.md5encode(purchaseSignature);
		params.putParam("order_proof_md5", orderProofMd5);
		DebugLog.logError("ORDER_PROOF_MD5 -> " + orderProofMd5);
		return params;
	}

	public ContentValues toContentValues() {
		ContentValues result = new ContentValues();

		result.put(ORDER_ID, order);
		result.put(ORIGINAL_JSON, inappPurchaseData);
		// the stored column is spelled differently from PURCHASE_SIGNATURE
		result.put("pruchase_signature", purchaseSignature);

		return result;
	}
	
	public static GooglePendingOrderRequest fromCursor(Context context, Cursor cursor) {
		// With no row to read, a null cursor or one past its last row yields null rather than an
		// exception.
		if (cursor == null || cursor.isAfterLast())
			return null;
		
		GooglePendingOrderRequest result = null;
		try {
			int index = -1;
			
			index = cursor.getColumnIndex(ORDER_ID);
			// A missing column gives an empty string instead of failing.
			String order = index < 0 ? "" : cursor.getString(index);
			
			index = cursor.getColumnIndex(ORIGINAL_JSON);
			String originalJson = index < 0 ? "" : cursor.getString(index);
			
			index = cursor.getColumnIndex("pruchase_signature");
			String purchaseSig = index < 0 ? "" : cursor.getString(index);

			result = new GooglePendingOrderRequest(context, order, originalJson, purchaseSig);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
}
