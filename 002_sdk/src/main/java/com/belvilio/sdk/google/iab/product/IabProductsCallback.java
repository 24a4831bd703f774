/*
 * Outcomes of a product query: success with a map of product details, failure with a GoogleError,
 * or cancellation.
 */
package com.belvilio.sdk.google.iab.product;

import java.util.HashMap;

public interface IabProductsCallback 
{
	public void onSuccess(HashMap<String, IabProductDetails> products);
	public void onFail(GoogleError error);
	public void onCancel();
}
