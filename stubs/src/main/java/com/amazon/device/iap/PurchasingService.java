// Stand-in for Amazon's com.amazon.device.iap.PurchasingService, written for this project from its callers
// (IapConsumablesHelper, IapPurchasingListener). It answers the registered listener at once, for a stand-in
// user who has paid for nothing: purchase answers FAILED and getPurchaseUpdates has no receipts, unless a
// test called setPurchase(sku). That makes a consumable receipt for sku: the next purchase of sku answers
// SUCCESSFUL with it, and getPurchaseUpdates lists it until notifyFulfillment is called for its id.
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every request answers the registered listener before returning, with no store screen; Amazon's
 * service answers later, asynchronously.
 */
public class PurchasingService {
    public static boolean IS_SANDBOX_MODE = true;

    private static final UserData USER = new UserData("stand-in-amazon-user", "US");

    private static PurchasingListener listener;
    private static Receipt paid;
    private static final List<Receipt> unfulfilled = new ArrayList<Receipt>();

    /** Test setter: the stand-in user has paid for sku (null: for nothing, and no receipt is left). */
    public static void setPurchase(String sku) {
        if (sku == null) {
            paid = null;
            unfulfilled.clear();
        } else {
            paid = new Receipt(UUID.randomUUID().toString(), sku, ProductType.CONSUMABLE, false);
            unfulfilled.add(paid);
        }
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        RequestId id = new RequestId();
        if (listener != null) {
            listener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, USER));
        }
        return id;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        if (listener != null) {
            listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
                    PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER, new ArrayList<Receipt>(unfulfilled), false));
        }
        return id;
    }

    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        PurchaseResponse response;
        if (paid != null && paid.getSku().equals(sku)) {
            Receipt receipt = paid;
            paid = null;
            response = new PurchaseResponse(id, PurchaseResponse.RequestStatus.SUCCESSFUL, USER, receipt);
        } else {
            response = new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, USER, null);
        }
        if (listener != null) {
            listener.onPurchaseResponse(response);
        }
        return id;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        for (Receipt r : new ArrayList<Receipt>(unfulfilled)) {
            if (r.getReceiptId().equals(receiptId)) {
                unfulfilled.remove(r);
            }
        }
    }
}
