/*
 * Adds nothing to BaseResponse; callers use only its state and message.
 */
package com.belvilio.sdk.response;

public class ConfirmResponse extends BaseResponse {
	
	public ConfirmResponse(String json) {
		super(json);
	}
	
	
}
