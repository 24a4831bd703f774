/*
 * Reads the ads type and position strings from the reply's data object.
 */
package com.belvilio.sdk.response;

import org.json.JSONObject;

public class AdsResponse extends BaseResponse {
    private String adsType;

    private String adsPosition;

    public AdsResponse(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys give empty strings; both fields stay null when the reply has no data
        // object.
        adsType = data.optString("ads_type", "");
        adsPosition = data.optString("ads_position", "");
    }

    public String getAdsType() {
        return adsType;
    }

    public String getAdsPosition() {
        return adsPosition;
    }
}
