/*
 * Adds nothing to BaseResponse's state, message and data parsing.
 */
package com.belvilio.sdk.response;

public class NotifyResponse extends BaseResponse {
	
	public NotifyResponse(String json) {
		super(json);
	}
	
}
