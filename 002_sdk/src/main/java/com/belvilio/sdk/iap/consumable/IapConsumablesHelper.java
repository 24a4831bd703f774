/*
 * Process-wide entry point to the Amazon in-app purchasing service for consumable items. init must
 * run first: it registers an IapPurchasingListener with the application context. The purchase,
 * user-data and update requests made here return their results asynchronously to that listener,
 * not to the caller.
 */
package com.belvilio.sdk.iap.consumable;

import android.content.Context;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.belvilio.sdk.util.Logger;

public class IapConsumablesHelper {
    private static final String TAG = "IapConsumablesHelper";

    private static IapConsumablesHelper instance = null;

    /**
     * Double-checked locking, so concurrent first calls create a single instance.
     */
    public static IapConsumablesHelper getInstance() {
        if (instance == null) {
            synchronized (IapConsumablesHelper.class) {
                if (instance == null) {
                    instance = new IapConsumablesHelper();
                }
            }
        }
        return instance;
    }

    private IapConsumablesHelper() {

    }

    public void init(Context context) {
        Logger.logDebugTagged(TAG, "Amazon PurchasingService -> SDK_VERSION : 2.0.76.4");
        if (null != context) {
            Logger.logErrorTagged(TAG,"init: registering PurchasingListener");
            // The application context is registered so the listener is not tied to the lifetime of
            // the context passed in.
            PurchasingService.registerListener(context.getApplicationContext(), new IapPurchasingListener());
            Logger.logErrorTagged(TAG,"IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
        }
    }

    public void onStart() {
        Logger.logErrorTagged(TAG, "onStart: call getProductData for skus");
    }

    public void onResume() {
        Logger.logErrorTagged(TAG, "onResume: call getUserData");
        // Requests the current user and then purchase updates since the last request. Receipts not
        // yet fulfilled reach the listener and are handled there.
        PurchasingService.getUserData();
        Logger.logErrorTagged(TAG, "onResume: getPurchaseUpdates");
        PurchasingService.getPurchaseUpdates(false);
    }

    public void onStop() {
    }

    public void doPurchase(String amazon_purchase_sku) {
        Logger.logDebugTagged(TAG, "doPurchase amazon_purchase_sku => " + amazon_purchase_sku);
        PurchasingService.purchase(amazon_purchase_sku);
    }

    public void consumePurchase(Receipt receipt) {
        Logger.logDebugTagged(TAG, "consumePurchase: consuming 1 orange");
        // Marks the receipt fulfilled directly, skipping the cancellation check the listener
        // applies before doing the same.
        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    }
}
