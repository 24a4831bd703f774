// Stand-in for the Play Store's in-app billing service interface, com.android.vending.billing.IInAppBillingService
// (what the Play Store app's billing service gives to a client that binds it), written for this project from its one
// caller, IabHelper: only the five calls it makes. It is a plain Java interface, not AIDL: Stub.asInterface turns a
// bound IBinder into it only when that binder is a local object implementing it (e.g. StandInBillingService).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** 0 when in-app billing of this api version and item type is supported for the package. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle holds "ITEM_ID_LIST"; the answer holds RESPONSE_CODE and "DETAILS_LIST" (one JSON per sku). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** The answer holds RESPONSE_CODE and, when 0, "BUY_INTENT", a PendingIntent of the purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** The answer holds RESPONSE_CODE, the owned items' skus, purchase JSONs and signatures, and a continuation token. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** 0 when the owned purchase with this token is consumed. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
