package com.belvilio.sdk.google.iab.model;

/**
 * Outcome of an IabHelper operation: a billing response code (0 is success, negative codes are the
 * helper's own) and a message.
 */
public class IabResult
{
	int response;
	String message;

	/**
	 * A null or blank message becomes the code's description alone; any other message keeps it,
	 * with the description appended in brackets.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		if (message == null || message.trim().length() == 0) {
			this.message = IabHelper.getResponseDesc(response);
		} else {
			this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	public int getResponse() { return response; }
	public String getMessage() { return message; }
	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
