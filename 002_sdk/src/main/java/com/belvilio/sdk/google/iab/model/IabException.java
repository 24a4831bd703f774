/*
 * Checked exception with an optional message; Base64Encoder.decode throws it, as AccountStore
 * shows.
 */
package com.belvilio.sdk.google.iab.model;

public class IabException extends Exception {

	private static final long serialVersionUID = 1L;

	public IabException() { super(); }

	public IabException(String message) { super(message); }

}
