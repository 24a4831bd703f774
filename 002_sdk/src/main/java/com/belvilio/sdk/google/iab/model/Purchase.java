/*
 * Parses a billing purchase JSON in the constructor into its order id, package name, product id,
 * developer payload and token, and keeps the raw JSON and the signature unchanged next to them;
 * malformed JSON makes the constructor throw JSONException.
 */
package com.belvilio.sdk.google.iab.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it: its JSON and the signature of that JSON.
 */
public class Purchase
{
	String itemType;
	String orderId;
	String packageName;
	String sku;
	String developerPayload;
	String token;
	String originalJson;
	String signature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		originalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(originalJson);
		// optString yields an empty string, not null, for any missing key.
		orderId = o.optString("orderId");
		packageName = o.optString("packageName");
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		// Reads "token", and only when that key is absent falls back to "purchaseToken".
		token = o.optString("token", o.optString("purchaseToken"));
		this.signature = signature;
	}

	public String getItemType() { return itemType; }
	public String getOrderId() { return orderId; }
	public String getPackageName() { return packageName; }
	public String getSku() { return sku; }
	/**
	 * Same value as getSku, both taken from "productId".
	 */
	public String getProductId() { return sku; }
	public String getDeveloperPayload() { return developerPayload; }
	public String getToken() { return token; }
	public String getOriginalJson() { return originalJson; }
	public String getSignature() { return signature; }

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
