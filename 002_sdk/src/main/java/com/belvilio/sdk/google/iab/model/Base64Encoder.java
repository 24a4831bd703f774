/*
 * Encodes without line breaks and decodes with default flags, turning a bad-input
 * IllegalArgumentException into IabException so callers handle one checked type.
 */
package com.belvilio.sdk.google.iab.model;

import android.util.Base64;

public class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) throws IabException {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IabException("Base64 decode failed: " + e.getMessage());
		}
	}

}
