/*
 * Reads the login reply's data object into strings, each empty when its key is absent, except the
 * user id.
 */
package com.belvilio.sdk.response;

import org.json.JSONObject;

/**
 * Login reply: user token, user type (1 account, 2 facebook, 3 google, 4 guest), nickname and bound e-mail.
 * The fields have no initializers, because BaseResponse calls parseData from its constructor.
 */
public class LoginResult extends BaseResponse {
    private String token;
    private String userId;
    private String userType;
    private String nickname;
    private String bindMail;
    private String currency;
    private boolean autoLogin;

    public LoginResult(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        // The "" defaults mean a parsed field is never null.
        token = data.optString("token", "");
        // Without "user_id" the user id falls back to the token, which may itself be empty.
        userId = data.optString("user_id", token);
        // Kept as the server's string, e.g. "4" for a guest, and returned by getLoginType.
        userType = data.optString("user_type", "");
        nickname = data.optString("nick_name", "");
        bindMail = data.optString("bind_mail", "");
        currency = data.optString("currency", "");
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginType() {
        return userType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBindMail() {
        return bindMail;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
