/*
 * Carries an integer error code and a message, set either by the two-argument constructor or by
 * the two setters after the no-argument constructor leaves code 0 and message null.
 */
package com.belvilio.sdk.model;

public class SdkError {
	
	private int code;
	private String message;
	
	public SdkError() {
		
	}
	
	public SdkError(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setErrorCode(int code) {
		this.code = code;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.message = errorMessage;
	}
	
	@Override
	public String toString() {
		return "SdkError \n"
			+"[state : " + code + ", msg : " + message + "]";
	}
}
