/*
 * Parses a server reply holding state, message and data, and lets subclasses read their own fields
 * from data through the parseData hook. Parsing runs in the constructor, so parseData executes
 * before any subclass field initializers or constructor body. A subclass field given an
 * initializer would overwrite what parseData stored, which is why the subclasses declare their
 * fields without one.
 */
package com.belvilio.sdk.response;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应的基类
 */
public class BaseResponse {

    private String json;

    private int state;

    private String message;

    private JSONObject data;


    public BaseResponse(String json) {
        this.json = json;
        parseJson(json);
    }

    public String getJson() {
        return json;
    }

    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.state = jsonObject.optInt("state", 0);
            this.message = jsonObject.optString("message", "");
            data = jsonObject.optJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (JSONException e) {
            // Malformed JSON leaves state 0 with message and data null. getError then returns an
            // error with a null message, unless STATE_SUCCESS is 0.
            state = 0;
            e.printStackTrace();
        }
    }

    protected void parseData(JSONObject data) {
    }

    public final boolean isSuccess() {
        return SDKConstants.STATE_SUCCESS == state;
    }

    public int getState(){
        return state;
    }

    public String getMessage() {
        return message;
    }


    public JSONObject getData() {
        return data;
    }

    public final SdkError getError() {
        if (!isSuccess()) {
            return new SdkError(state, message);
        } else {
            return null;
        }
    }
}
