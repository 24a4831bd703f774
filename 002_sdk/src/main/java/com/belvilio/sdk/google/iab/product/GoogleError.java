/*
 * Mutable pair of an error code and a description, handed to callbacks. GetIabProductsHelper uses
 * -1 for its own checks and -2 when a successful query yields no inventory.
 */
package com.belvilio.sdk.google.iab.product;

public class GoogleError
{
	/**
	 * The only constructor always overwrites these defaults.
	 */
	private int code = Integer.MIN_VALUE;
	private String description = "";

	public GoogleError(int code, String description) {
		super();
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "GoogleError [code=" + code + ",description=" + description + "]";
	}
}
