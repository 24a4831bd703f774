/*
 * Reads token and type from the reply's data object. extra is never read from JSON and is only set
 * through setExtra.
 */
package com.belvilio.sdk.response;

import org.json.JSONObject;

public class AuthResponse extends BaseResponse {
    private String token;
    private String type;
    private String extra;

    public AuthResponse(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        token = data.optString("token", "");
        type = data.optString("type", "");
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
