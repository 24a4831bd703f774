/*
 * Fetches store listing details for a list of product IDs and reports them through an
 * UnlockInterface callback as a map from product ID to raw SKU JSON. The constructor copies the
 * IDs and creates an IabHelper. start() checks the input and the calling thread, then begins
 * setup. The setup listener starts an inventory query, and the query listener fills products.
 * Every path ends in quitOnSuccess or quitOnError, and both dispose the helper before they call
 * the callback, so one instance serves a single query.
 */
package com.belvilio.sdk.google.iab.product;

import android.content.Context;
import android.os.Looper;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.google.iab.model.IabHelper;
import com.belvilio.sdk.google.iab.model.IabResult;
import com.belvilio.sdk.google.iab.model.Inventory;
import com.belvilio.sdk.google.iab.model.SkuDetails;
import com.belvilio.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class GetIabProductsHelper
{
	private IabHelper iabHelper;
	HashMap<String, String> products = new HashMap<String, String>();
	
	private UnlockInterface.Callback<HashMap<String, String>> cb = null;
	private ArrayList<String> productIds = null;
	private Context context = null;
	
	public GetIabProductsHelper(Context context,ArrayList<String> productIds , UnlockInterface.Callback<HashMap<String, String>> cb)
	{
		// With a null callback or context the constructor returns early, so start() finds a null
		// field and returns silently without reporting anything.
		if (cb == null) return;
		if (context == null) return;
		this.context = context.getApplicationContext();
		this.cb = cb;
		// A null or empty list leaves productIds null, and start() then reports NO PRODUCT IDS.
		if (productIds!=null && productIds.size()>0)
		{
			this.productIds = new ArrayList<String>();
			this.productIds.addAll(productIds);
		}
		
		iabHelper = new IabHelper(this.context);
		iabHelper.enableDebugLogging(true);		
	}
	
	public void start()
	{
		if (cb == null) return;
		if (context == null) return;
		if (productIds == null || productIds.size()<=0)
		{
			quitOnError(new GoogleError(-1, "NO PRODUCT IDS"));
			return;
		}
		// Rejects calls made off the main thread. Looper.myLooper() is null on a thread without a
		// looper, so such a thread also fails this check.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			quitOnError(new GoogleError(-1, "API MUST BE CALLED IN MAIN UI THREAD"));
			return;
		}
		
		// After a previous query has finished, iabHelper has been disposed and set to null, so
		// calling start() again on the same instance ends here.
		if (iabHelper == null)
		{
	        quitOnError(new GoogleError(-1, "IAB HELPER IS NULL"));
	        return;
		}
		
	    try{
	        iabHelper.startSetup(mSetupFinishedListener);
	      }catch(Exception ex)
	      {
	    	  ex.printStackTrace();
	          quitOnError(new GoogleError(-1, "exception when setup"));
	      }
		
	}
	
	 //Called when IAB helper initialization finishes
	IabHelper.SetupListener mSetupFinishedListener = new IabHelper.SetupListener() {
		@Override
		public void onSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				Logger.logError("---iab setup failed---");
				quitOnError(new GoogleError(result.getResponse(), result.getMessage()));
			} else {
				Logger.logError("---iab setup succeeded,now start to query---");
				iabHelper.queryInventoryAsync(true, productIds, inventoryListener);
			}
		}
	};
	
	//Called when IAB helper query process has finished
	IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
			if (!result.isSuccess()) {
				Logger.logError("---google iab query failed---");
				quitOnError(new GoogleError(result.getResponse(), result.getMessage()));
			} else {
				// Only IDs that the inventory has details for are added. For example, if the IDs
				// are a and b and only a is listed, the callback receives a map holding just a. If
				// none match, it receives an empty map and still counts as success.
				if (inventory != null && products != null && productIds != null)
				{
					int s = productIds.size();
					for (int i=0;i<s;i++)
					{
						String productId = productIds.get(i);
						SkuDetails skuDetails = inventory.getSkuDetails(productId);
						if (skuDetails != null)
						{
							products.put(productId, skuDetails.getOriginalJson());
						}
					}
					quitOnSuccess();
				}
				else {
					quitOnError(new GoogleError(-2, "UNKNOWN ERROR"));
				}
			}
		}
	};

	private void disposeIabHelper()
	{
		if (iabHelper != null)
		{
			iabHelper.dispose();
			iabHelper = null;
		}
	}
	
	private void quitOnSuccess()
	{
		Logger.logError("GetIabProductsHelper quitOnSuccess() called in thread "+Thread.currentThread().getId());
		// Disposing before the callback releases the helper even if the callback throws, and it
		// keeps it released for any later start() call.
		disposeIabHelper();
		if (cb != null)
		{
			cb.onSuccess(products);
		}
	}
	
	private void quitOnError(GoogleError error)
	{
		Logger.logError("GetIabProductsHelper quitOnError() called in thread "+Thread.currentThread().getId());
		disposeIabHelper();
		if (cb != null)
		{
			cb.onFail(error.getCode(), error.getDescription());
		}
	}
}
