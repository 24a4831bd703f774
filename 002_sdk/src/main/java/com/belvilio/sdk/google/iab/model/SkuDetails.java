/*
 * Parses one SKU-details JSON string into plain fields. It keeps the raw text for getOriginalJson
 * and toString.
 */
package com.belvilio.sdk.google.iab.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails 
{
    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String originalJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // The one-argument form always sets itemType to "inapp".
        this("inapp", jsonSkuDetails);
    }
    
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonSkuDetails;
        // Malformed JSON throws JSONException here. Missing keys don't throw, because optString
        // returns an empty string for them, so every field is non-null after construction.
        JSONObject o = new JSONObject(originalJson);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() { return productId; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

    public String getOriginalJson() { return originalJson; }

    @Override
    public String toString() {
        return "SkuDetails:" + originalJson;
    }
}
