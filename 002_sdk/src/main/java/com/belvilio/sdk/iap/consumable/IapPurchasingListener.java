/*
 * Receives the asynchronous results of Amazon purchasing requests and turns consumable receipts
 * into fulfilment plus a callback to AmazonLoginHelper. Receipts arrive by two routes: a direct
 * purchase response and the paged purchase-updates response. Both go through dispatchReceipt,
 * which passes only consumables to fulfillReceipt. fulfillReceipt skips canceled receipts and
 * checks verifyReceipt, then notifies Amazon and answers the purchase with the receipt JSON.
 * Unsuccessful purchase responses answer with a null receipt and an SDK error code, while
 * user-data and product-data responses are only logged.
 */
package com.belvilio.sdk.iap.consumable;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.amazon.AmazonLoginHelper;
import com.belvilio.sdk.util.Logger;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class IapPurchasingListener implements PurchasingListener {

    private static final String TAG = "IapConsunmablesPurchasingListener";

    @Override
    public void onUserDataResponse(final UserDataResponse userDataResponse) {
        Logger.logErrorTagged(TAG, "onGetUserDataResponse: requestId (" + userDataResponse.getRequestId() + ") userIdRequestStatus: " + userDataResponse.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
        // The result is only logged; the user id and marketplace are not stored.
        switch (status) {
            case SUCCESSFUL:
                Logger.logErrorTagged(TAG,"onUserDataResponse: get user id (" + userDataResponse.getUserData().getUserId() + ", marketplace (" + userDataResponse.getUserData().getMarketplace() + ") ");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logErrorTagged(TAG,"onUserDataResponse failed, status code is " + status);
                break;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        Logger.logErrorTagged(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Logger.logErrorTagged(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                // Product data is not cached; only the count of unavailable SKUs is reported.
                Logger.logErrorTagged(TAG,"onProductDataResponse: " + productDataResponse.getUnavailableSkus().size() + " unavailable skus");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logErrorTagged(TAG,"onProductDataResponse: failed, should retry request");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdateResponse) {
        Logger.logErrorTagged(TAG,"onPurchaseUpdatesResponse: requestId (" + purchaseUpdateResponse.getRequestId()
                + ") purchaseUpdatesResponseStatus (" + purchaseUpdateResponse.getRequestStatus()
                + ") userId (" + purchaseUpdateResponse.getUserData().getUserId() + ")");
        final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdateResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // Each receipt in this page is dispatched like a new purchase, so consumables
                // bought earlier but not yet fulfilled are handled here too.
                for (final Receipt receipt : purchaseUpdateResponse.getReceipts()) {
                    dispatchReceipt(receipt, purchaseUpdateResponse.getUserData());
                }
                // Results come in pages. Asking again with false continues from where the last
                // response ended, and the next page arrives as another call to this method.
                if (purchaseUpdateResponse.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Logger.logErrorTagged(TAG,"onProductDataResponse: failed, should retry request");
                break;
        }
    }

    /**
     * Outcome of a purchase started through IapConsumablesHelper.doPurchase. Success defers the
     * answer to fulfillReceipt, and each other listed status answers AmazonLoginHelper immediately
     * with a null receipt.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {

        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();

        Logger.logErrorTagged(TAG,"onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                // 1. get the receipt
                final Receipt receipt = purchaseResponse.getReceipt();
                // 2. get receipt json
                final JSONObject obj = receipt.toJSON();
                // 3. log the receipt json
                Logger.logErrorTagged(TAG,"onPurchaseResponse: receipt json:" + obj);
                // 4. dispatch receipt to correct handler
                dispatchReceipt(receipt, purchaseResponse.getUserData());
                break;

            // ALREADY_PURCHASED and INVALID_SKU both map to AMZ_PURCHASE_ERR, so the waiting
            // purchase flow still gets an outcome.
            case ALREADY_PURCHASED:
                Logger.logErrorTagged(TAG,"onPurchaseResponse: already purchased, should never get here for a consumable.");
                AmazonLoginHelper.getInstance().answerPurchase(null, SDKConstants.AMZ_PURCHASE_ERR);
                break;

            case INVALID_SKU:
                Logger.logErrorTagged(TAG,"onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                AmazonLoginHelper.getInstance().answerPurchase(null, SDKConstants.AMZ_PURCHASE_ERR);
                final Set<String> unavailableSkus = new HashSet<String>();
                unavailableSkus.add(purchaseResponse.getReceipt().getSku());
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Logger.logErrorTagged(TAG,"onPurchaseResponse: failed so remove purchase request from local storage");
                // NOT_SUPPORTED gets its own code, AMZ_MISS_FRAME_ERR, while FAILED reports
                // AMZ_PURCHASE_ERR.
                AmazonLoginHelper.getInstance().answerPurchase(null, status == PurchaseResponse.RequestStatus.NOT_SUPPORTED
                        ? SDKConstants.AMZ_MISS_FRAME_ERR : SDKConstants.AMZ_PURCHASE_ERR);
                break;
        }
    }

    /**
     * Verifies a receipt that is not canceled and, once it is verified, informs the Amazon
     * Appstore SDK that the purchase has been fulfilled.
     *
     * This method may be invoked on either (a) a startup sequence or (b) via the
     * onPurchaseResponse() method on a successful PurchaseResponse.
     */
    private void fulfillReceipt(final Receipt receipt, final UserData userData) {

        // Any exception thrown by verification, notification or building the JSON is caught and
        // only logged, and no answerPurchase call is made on that path.
        try {
            // Canceled receipts are not fulfilled
            if (receipt.isCanceled()) {
                // A canceled receipt returns without notifying Amazon or answering the purchase.
                return;
            }

            // Verify the receipt and once it is verified, notify FULFILLED
            if (!verifyReceipt(receipt.getReceiptId(), userData)) {
                // When verification fails, the receipt is left unfulfilled and AmazonLoginHelper
                // is not answered.
                Logger.logErrorTagged(TAG, "showMessage -> Purchase cannot be verified, please retry later.");
                Logger.logErrorTagged(TAG, "showMessage -> 购买无法验证，请稍后再试。");
            } else {
                // Fulfilment is reported to Amazon first; then the receipt JSON, with a null
                // error, is passed to AmazonLoginHelper.
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                AmazonLoginHelper.getInstance().answerPurchase(receipt.toJSON().toString(), null);
            }

        } catch (final Throwable throwable) {
            Logger.logErrorTagged(TAG, "showMessage -> Purchase cannot be completed, please retry");
            Logger.logErrorTagged(TAG, "showMessage -> 购买无法完成，请重试");
        }
    }

    private boolean verifyReceipt(final String receiptId, final UserData userData) {
        // every receipt is treated as verified
        return true;
    }

    /**
     * The switch handles only CONSUMABLE, so receipts of any other product type are dropped
     * without logging.
     */
    private void dispatchReceipt(final Receipt receipt, final UserData userData) {
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                fulfillReceipt(receipt, userData);
                break;
        }
    }

}
