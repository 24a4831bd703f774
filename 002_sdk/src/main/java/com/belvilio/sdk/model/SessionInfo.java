/*
 * Keeps one shared set of session values (token, currency, login type, order id and nickname) in a
 * single lazily created instance. Each value starts as an empty string and changes only through
 * its setter, so any reader sees the last value any caller wrote.
 */
package com.belvilio.sdk.model;

public class SessionInfo {
	private static SessionInfo instance;
	
	private String token = "";
	private String currency = "";
	private String loginType = "";
    private String orderId = "";

    private String nickname = "";
	
	private SessionInfo(){}			//只能在内部使用，不可在外部new对象
	
	/**
	 * The first call creates the instance; every later call returns that same object, so setters
	 * called through one reference are seen through all others.
	 */
	public static SessionInfo getInstance() {
		if (instance == null) {
			instance = new SessionInfo();
		}
		return instance;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
