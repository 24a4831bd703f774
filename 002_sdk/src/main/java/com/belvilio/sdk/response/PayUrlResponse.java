/*
 * Reads pay_url from the reply's data; it is null with no data object and empty when the key is
 * missing.
 */
package com.belvilio.sdk.response;

import org.json.JSONObject;

public class PayUrlResponse extends BaseResponse {
    private String payUrl;

    public PayUrlResponse(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        payUrl = data.optString("pay_url", "");
    }

    public String getPayUrl() {
        return payUrl;
    }
}
