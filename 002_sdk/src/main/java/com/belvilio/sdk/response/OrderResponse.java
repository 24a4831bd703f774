/*
 * Reads the order and pay type strings from the reply's data object.
 */
package com.belvilio.sdk.response;

import org.json.JSONObject;

public class OrderResponse extends BaseResponse {
    private String order;

    private String payType;

    public OrderResponse(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys give empty strings; with no data object both fields stay null.
        order = data.optString("order", "");
        payType = data.optString("pay_type", "");
    }

    public String getOrder() {
        return order;
    }

    public String getPayType() {
        return payType;
    }
}
