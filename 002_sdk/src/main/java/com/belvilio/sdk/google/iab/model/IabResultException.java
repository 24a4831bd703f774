/*
 * Checked exception that carries an IabResult. Every constructor ends in the (IabResult,
 * Exception) form, which uses the result's message as the exception message and keeps the result
 * for getResult.
 */
package com.belvilio.sdk.google.iab.model;

/**
 * Exception that carries the IabResult describing the error.
 */
public class IabResultException extends Exception
{
	private static final long serialVersionUID = -8401783005899718350L;
	IabResult result;

	public IabResultException(IabResult r) {
		this(r, null);
	}

	public IabResultException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabResultException(IabResult r, Exception cause) {
		// r must be non-null, because its message is read before the field is set.
		super(r.getMessage(), cause);
		result = r;
	}

	public IabResultException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	public IabResult getResult() { return result; }
}
