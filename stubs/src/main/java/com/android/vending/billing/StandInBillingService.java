// Stand-in for the Play Store's in-app billing service (the binder that "com.android.vending.billing.InAppBillingService.BIND"
// on package com.android.vending gives) and for the Play purchase screen that its buy intent opens, written for this
// project from its caller IabHelper. Hand an instance to the binding, e.g. under Robolectric
// shadowOf(application).setComponentNameAndServiceForBindService(name, new StandInBillingService(context)).
// It answers for a stand-in user who has paid for nothing and owns nothing: billing is supported, getPurchases lists
// nothing, and the purchase screen comes back RESULT_CANCELED with RESPONSE_CODE 1 (user canceled), unless a test
// called setPurchase(sku) (the next purchase of sku is paid; the purchase is then owned until consumed) or
// setOwned(sku, payload) (an unconsumed purchase of sku is owned already). getSkuDetails answers for product ids a
// test registered with registerProduct(id, price).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {

    private static final Map<String, String> prices = new LinkedHashMap<String, String>();
    /** Owned, unconsumed purchases by sku: {purchase JSON, signature, token}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private static String paidSku;
    private static int purchaseCount;
    private static int resultCode = Activity.RESULT_CANCELED;
    private static Intent resultData;
    private static String appPackage;

    private final Context context;

    public StandInBillingService(Context context) {
        this.context = context.getApplicationContext();
        appPackage = context.getPackageName();
    }

    /** Test setter: the next purchase of sku is paid. null: nothing is paid and nothing is owned. */
    public static synchronized void setPurchase(String sku) {
        paidSku = sku;
        if (sku == null) {
            owned.clear();
        }
    }

    /** Test setter: the stand-in user owns an unconsumed purchase of sku made with this developer payload. */
    public static synchronized void setOwned(String sku, String developerPayload) {
        own(sku, developerPayload, appPackage);
    }

    /** Test setter: getSkuDetails knows productId at this price (e.g. "$0.99"); null price: unknown again. */
    public static synchronized void registerProduct(String productId, String price) {
        if (price == null) {
            prices.remove(productId);
        } else {
            prices.put(productId, price);
        }
    }

    /** The result code the purchase screen of the last buy intent gives back to onActivityResult. */
    public static synchronized int getPurchaseResultCode() {
        return resultCode;
    }

    /** The result Intent the purchase screen of the last buy intent gives back to onActivityResult. */
    public static synchronized Intent getPurchaseResultData() {
        return resultData;
    }

    private static String[] own(String sku, String developerPayload, String packageName) {
        purchaseCount++;
        String token = "stand-in-token-" + purchaseCount;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA.0000-STANDIN-" + purchaseCount);
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload == null ? "" : developerPayload);
            json.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String[] purchase = {json.toString(), "stand-in-signature-" + purchaseCount, token};
        owned.put(sku, purchase);
        return purchase;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Subscriptions get 3 here, though the Play Store supports them.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) {
            answer.putInt("RESPONSE_CODE", 5);
            return answer;
        }
        synchronized (StandInBillingService.class) {
            for (String id : ids) {
                String price = prices.get(id);
                if (price == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("productId", id);
                    json.put("type", type);
                    json.put("price", price);
                    // This is always USD, whatever currency the registered price shows.
                    json.put("price_currency_code", "USD");
                    json.put("title", id);
                    json.put("description", id);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                details.add(json.toString());
            }
        }
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        synchronized (StandInBillingService.class) {
            if (owned.containsKey(sku)) {
                answer.putInt("RESPONSE_CODE", 7);
                return answer;
            }
            // The purchase is settled here, when the intent is made. On the Play Store it is
            // settled when the screen closes. Tests read the outcome from getPurchaseResultCode
            // and getPurchaseResultData.
            Intent data = new Intent();
            if (sku != null && sku.equals(paidSku)) {
                paidSku = null;
                String[] purchase = own(sku, developerPayload, packageName);
                data.putExtra("RESPONSE_CODE", 0);
                data.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
                data.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra("RESPONSE_CODE", 1);
                resultCode = Activity.RESULT_CANCELED;
            }
            resultData = data;
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> jsons = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        synchronized (StandInBillingService.class) {
            if ("inapp".equals(type)) {
                for (Map.Entry<String, String[]> e : owned.entrySet()) {
                    skus.add(e.getKey());
                    jsons.add(e.getValue()[0]);
                    signatures.add(e.getValue()[1]);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (StandInBillingService.class) {
            for (Map.Entry<String, String[]> e : owned.entrySet()) {
                // The packageName is ignored, so a token from any package consumes the purchase.
                if (e.getValue()[2].equals(purchaseToken)) {
                    owned.remove(e.getKey());
                    return 0;
                }
            }
        }
        return 8;
    }
}
