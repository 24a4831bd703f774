/*
 * Copies the fields of a SkuDetails and also reads price_currency_code from its raw JSON, because
 * SkuDetails does not keep that key. A missing key gives an empty string.
 */
package com.belvilio.sdk.google.iab.product;

import com.belvilio.sdk.google.iab.model.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class IabProductDetails 
{
	String productId;
    String type;
    String price;
    String title;
    String description;
    String priceCurrencyCode;
    String originalJson;
    String itemType;

    public IabProductDetails (SkuDetails skuDetails) {
       
        // skuDetails must be non-null, because every field is read from it.
        type = skuDetails.getType();
       
        productId = skuDetails.getProductId();
        title = skuDetails.getTitle();
        price = skuDetails.getPrice();
        description = skuDetails.getDescription();
        originalJson = skuDetails.getOriginalJson();
        JSONObject o;
        // The original JSON is parsed a second time. If that fails, the error is only printed and
        // priceCurrencyCode stays null rather than empty, while the other copied fields are still
        // set.
        try {
        	o = new JSONObject(originalJson);
			if ( o != null) {
				priceCurrencyCode = o.optString("price_currency_code", "");
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}
        
       
    }

    public String getProductId() { return productId; }
    public String getItemType() { return itemType; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPriceCurrencyCode() { return priceCurrencyCode; }

    public String getOriginalJson() { return originalJson; }
    
    @Override
    public String toString() {
        return "IabProductDetails:" + originalJson;
    }
   
}
