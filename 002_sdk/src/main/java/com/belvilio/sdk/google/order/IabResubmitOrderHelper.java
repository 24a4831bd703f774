/*
 * Recovers purchases that the billing service still holds unconsumed. resubmitOrders acts only
 * when PendingOrderDb has recorded ids, then chains asynchronous steps: IabHelper setup, an
 * inventory query, storing and reporting each purchase missing from PayResultDb, starting
 * GoogleIabOrdersHandler to send the stored rows, and consuming the purchases. Failures of setup,
 * query or consume, and the end of consumption, dispose the helper.
 */
package com.belvilio.sdk.google.order;

import android.content.Context;

import com.belvilio.sdk.google.iab.model.IabHelper;
import com.belvilio.sdk.google.iab.model.IabResult;
import com.belvilio.sdk.google.iab.model.Inventory;
import com.belvilio.sdk.google.iab.model.Purchase;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.request.GooglePendingOrderRequest;
import com.belvilio.sdk.storage.SdCardStorage;
import com.belvilio.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class IabResubmitOrderHelper {

    /**
     * Set to null once disposed, so repeated calls to disposeIabHelper do nothing more.
     */
    private IabHelper iabHelper;
    private Context context;
    private PendingOrderDb orderDb;
    /**
     * Created lazily in insertMissedOrders, only when the query returns purchases.
     */
    private PayResultDb resultDb;

    public IabResubmitOrderHelper(Context context) {
        this.context = context;
        this.iabHelper = new IabHelper(this.context);
        this.orderDb = new PendingOrderDb(this.context);
    }

    /**
     * Returns at once when the recorded-id table is empty, without touching the billing service;
     * otherwise the work continues in the listeners below.
     */
    public void resubmitOrders() {
        DebugLog.logInfo("---resubmitOrder starts---");
        ArrayList<String> orders = orderDb.getAllOrders();
        if (orders.size() > 0) {
            DebugLog.logInfo("---exists orders to resubmit");
            DebugLog.logInfo("---google iab starts to set up---");
            try {
                this.iabHelper.startSetup(new IabHelper.SetupListener() {
                    @Override
                    public void onSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            DebugLog.logWarn("google iab failed to set up");
                            DebugLog.logWarn("IAB SETUP FAILED [" + result.getMessage() + "]");
                            disposeIabHelper();
                        } else {
                            DebugLog.logInfo("google iab done setting up,start to query");
                            try {
                                // Passing the queryListener field chains the next step; the result
                                // arrives in onQueryInventoryFinished.
                                iabHelper.queryInventoryAsync(queryListener);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                DebugLog.logWarn("exception when iab");
                                disposeIabHelper();
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                // Catches exceptions thrown while startSetup itself runs; failures reported later
                // arrive as an unsuccessful result in onSetupFinished.
                ex.printStackTrace();
                DebugLog.logWarn("exception when setup");
                disposeIabHelper();
            }
        }
    }


    private IabHelper.QueryInventoryListener queryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Recorded ids are cleared once the query succeeds; the inventory, not this table,
            // decides what is resubmitted. A failed query keeps them for the next start.
            if (orderDb != null && result.isSuccess()) {
                orderDb.deleteAllOrders();
            }
            if (!result.isSuccess()) {
                DebugLog.logWarn("google iab query failed");
                DebugLog.logWarn("IAB QUERY INVENTORY FAILED [" + result.getMessage() + "]");
                disposeIabHelper();
            } else {
                DebugLog.logInfo("google iab query succeeded");
                // Every purchase in the inventory is handled, not only those whose ids were
                // recorded.
                List<Purchase> purchaseList = inventory.getAllPurchases();
                if (purchaseList != null && purchaseList.size() > 0) {
                    // Rows are stored before consumeAsync, so the purchase JSON and signature
                    // survive in PayResultDb after the billing service stops listing the purchase.
                    insertMissedOrders(purchaseList);

                    //consume all purchase orders
                    try {
                        iabHelper.consumeAsync(purchaseList, consumeListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.logWarn("exception when iab");
                        disposeIabHelper();
                    }
                }
            }
        }
    };

    IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(List<Purchase> purchases, List<IabResult> results) {
            // Disposes whatever the per-purchase results say, so a failed consume is not retried
            // in this pass.
            disposeIabHelper();
        }
    };

    /**
     * Runs for every successful query with purchases and ends by starting the handler even when
     * nothing new was inserted, so older unsent rows get sent as well.
     */
    private void insertMissedOrders(List<Purchase> purchaseList) {
        DebugLog.logInfo("insertOrderOffToDB() is called");
        for (Purchase purchase : purchaseList) {
            // The developer payload serves as the SDK order id; it is the key that containsOrder
            // and the requests use.
            String orderId = purchase.getDeveloperPayload();
            // Each purchase is saved to SdCardStorage whether or not it is missing from the
            // results table.
            SdCardStorage.saveGoogleOrder(this.context, orderId, "G-OrderId = " + purchase.getOrderId() + " G-ProductId = " + purchase.getProductId());
            if (resultDb == null) {
                resultDb = new PayResultDb(context);
            }
            // A purchase already in the table is left to the handler's retry loop instead of being
            // inserted twice.
            if (!resultDb.containsOrder(orderId)) {
                DebugLog.logInfo("the order = " + orderId + "is missed, so notify OffOrder To SDK Server");

                String originalJson = purchase.getOriginalJson();
                String purchaseSignature = purchase.getSignature();
                GooglePendingOrderRequest request = new GooglePendingOrderRequest(context, orderId, originalJson, purchaseSignature);
                resultDb.insertResult(request);

                // The code -6003 marks this report as coming from the resubmit path;
                // reportOrderFailure sends it with the purchase data.
                SdkOrderNotifier.reportOrderFailure(context,request,new SdkError(-6003, "IabResubmitOrderHelper.insertOrderOffToDB Retry Send"));
            }
        }

        //begin to send the missed orders to SDK Server
        GoogleIabOrdersHandler.submitPendingOrders(context);
    }

    private void disposeIabHelper() {
        if (this.iabHelper != null) {
            this.iabHelper.dispose();
            this.iabHelper = null;
        }
    }
}
