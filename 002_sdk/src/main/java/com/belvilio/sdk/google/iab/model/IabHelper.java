/*
 * Holds three state flags: setupDone, set only after the service reports in-app support; disposed,
 * set once by dispose; and one async-operation flag taken by flagStartAsync and released by
 * flagEndAsync. Inventory queries and consumption run on new worker threads that copy the volatile
 * service into a local and return results through post. A purchase spans two calls:
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult matches the
 * code and reports. Every operation checks setupDone and throws before a successful setup.
 */
package com.belvilio.sdk.google.iab.model;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.belvilio.sdk.util.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (api 3, "inapp" items): binds it and checks
 * support, queries owned purchases and sku details, runs the purchase flow and consumes purchases.
 * One async operation runs at a time; listeners are called on the main thread and never after
 * dispose().
 */
public class IabHelper
{
	/**
	 * Response codes returned by the billing service; zero is success.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * The helper's own codes are negative so they never collide with the service's codes;
	 * getResponseDesc names both sets.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	public static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Keys of the Bundles and Intent extras exchanged with the service; they must match the
	 * service's names exactly.
	 */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	/**
	 * Version passed to every service call; setup fails unless the service supports it for in-app
	 * items.
	 */
	private static final int API_VERSION = 3;
	private static final int SKU_DETAILS_BATCH = 20;

	public interface SetupListener {
		void onSetupFinished(IabResult result);
	}

	public interface QueryInventoryListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface PurchaseListener {
		void onPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface ConsumeListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private boolean debugLog = false;
	private String debugTag = "IabHelper";
	/**
	 * Volatile because the connection callbacks set these on the main thread while worker threads
	 * and handler tasks read them.
	 */
	private volatile boolean setupDone = false;
	private volatile boolean disposed = false;
	/**
	 * Guarded by the synchronized flag methods, so only one query, consume or purchase is in
	 * flight at a time.
	 */
	private boolean asyncInProgress = false;
	private String asyncOperation = "";

	private Context context;
	/**
	 * Cleared on disconnect and dispose; worker code copies it to a local first so a concurrent
	 * clear cannot change it mid-call.
	 */
	private volatile IInAppBillingService service;
	private ServiceConnection serviceConn;
	/**
	 * Request code of the last launched purchase, starting at zero; handleActivityResult ignores
	 * any other code.
	 */
	private int requestCode;
	private PurchaseListener purchaseListener;
	/**
	 * Bound to the main looper so every listener call lands on the main thread, whatever thread
	 * produced the result.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context) {
		// The application context outlives any activity, and binding and unbinding must use the
		// same context.
		this.context = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	/**
	 * Binds the billing service and checks in-app support; the listener is called once, on the
	 * main thread.
	 */
	public void startSetup(final SetupListener listener) {
		checkNotDisposed();
		// Setup runs once per helper; a second call throws even after success.
		if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
		logDebug("Starting in-app billing setup.");
		serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// Queries and consumes then report a remote-exception result; setupDone is not
				// reset here.
				service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection arriving after dispose is ignored and no listener is called.
				if (disposed) return;
				service = IInAppBillingService.Stub.asInterface(binder);
				if (service == null) {
					listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				try {
					int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
				} catch (RemoteException e) {
					listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
					return;
				}
				// Set before the listener runs so the listener may start queries at once.
				setupDone = true;
				listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package limits binding to the Play Store's service; Android rejects
		// implicit service intents from version 5 on.
		serviceIntent.setPackage("com.android.vending");
		// When binding fails the listener is called right away on the calling thread; serviceConn
		// stays set, so dispose still tries to unbind and catches the error.
		if (!context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/** Unbinds the service; no listener is called afterwards. Calling it again does nothing. */
	public void dispose() {
		logDebug("Disposing.");
		setupDone = false;
		if (serviceConn != null) {
			try {
				// Unbinding a connection that never bound throws IllegalArgumentException, which
				// is only logged.
				context.unbindService(serviceConn);
			} catch (IllegalArgumentException e) {
				logError("Service was not bound: " + e.getMessage());
			}
		}
		// Set after unbinding, so every later public call fails checkNotDisposed.
		disposed = true;
		serviceConn = null;
		service = null;
		purchaseListener = null;
	}

	public void queryInventoryAsync(QueryInventoryListener listener) {
		// Queries owned purchases with their sku details and no extra skus.
		queryInventoryAsync(true, null, listener);
	}

	/**
	 * Reads the owned purchases and, if querySkuDetails, the details of the owned skus and of
	 * moreSkus, on a worker thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryListener listener) {
		// These checks throw on the caller's thread before any worker starts; flagStartAsync also
		// throws if another operation is in flight.
		checkNotDisposed();
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory(querySkuDetails, moreSkus);
				} catch (IabResultException ex) {
					result = ex.getResult();
				}
				// The flag is released before the listener is posted, so the listener can start
				// the next operation.
				flagEndAsync();
				final IabResult resultF = result;
				final Inventory invF = inv;
				post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(resultF, invF);
					}
				});
			}
		}).start();
	}

	private Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabResultException {
		// Read once so a disconnect during the query cannot swap the service out between calls.
		IInAppBillingService svc = service;
		if (svc == null) {
			throw new IabResultException(IABHELPER_REMOTE_EXCEPTION, "Billing service disconnected.");
		}
		try {
			Inventory inv = new Inventory();
			// Owned purchases come first because their skus seed the detail query.
			int r = queryPurchases(svc, inv);
			if (r != BILLING_RESPONSE_RESULT_OK) {
				throw new IabResultException(r, "Error refreshing inventory (querying owned items).");
			}
			if (querySkuDetails) {
				r = querySkuDetails(svc, inv, moreSkus);
				if (r != BILLING_RESPONSE_RESULT_OK) {
					throw new IabResultException(r, "Error refreshing inventory (querying prices of items).");
				}
			}
			return inv;
		} catch (RemoteException e) {
			throw new IabResultException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabResultException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
	}

	/**
	 * Follows the continuation token page by page until the service stops sending one. Example: a
	 * first page carrying a token and a second without one adds both pages' purchases, then
	 * returns OK. A non-OK page code is returned at once, leaving earlier pages in the inventory.
	 */
	private int queryPurchases(IInAppBillingService svc, Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle ownedItems = svc.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> dataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// A page lacking the item list or either parallel list counts as malformed.
			if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) || dataList == null || signatureList == null) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < dataList.size(); i++) {
				// Data and signature lists are paired by index; a purchase JSON that fails to
				// parse throws JSONException, which queryInventory turns into a bad-response
				// result.
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i));
				logDebug("Owned sku: " + purchase.getSku());
				inv.putPurchase(purchase);
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(IInAppBillingService svc, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// Owned skus come first, then each extra sku not already listed, so no sku is asked for
		// twice; an empty list sends no request and returns OK.
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllPurchaseKeys());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skuList.contains(sku)) skuList.add(sku);
			}
		}
		// The service takes at most 20 ids per request.
		for (int start = 0; start < skuList.size(); start += SKU_DETAILS_BATCH) {
			Bundle query = new Bundle();
			query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
					new ArrayList<String>(skuList.subList(start, Math.min(start + SKU_DETAILS_BATCH, skuList.size()))));
			Bundle skuDetails = svc.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
			ArrayList<String> details = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
			// Without a details list a non-OK code is passed through, and an OK code with no list
			// counts as a bad response.
			if (details == null) {
				int response = getResponseCodeFromBundle(skuDetails);
				return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
			}
			for (String json : details) {
				inv.putSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
			}
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Opens the purchase screen for sku; its result reaches the listener through
	 * handleActivityResult. extraData is the developer payload.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener, String extraData) {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		// After a successful launch the flag stays taken until handleActivityResult releases it.
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				logError("Unable to buy item, Error response: " + getResponseDesc(response));
				// Each failure path releases the flag before calling the listener, which may be
				// null.
				flagEndAsync();
				result = new IabResult(response, "Unable to buy item");
				if (listener != null) listener.onPurchaseFinished(result, null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the screen opens, so the result arriving for this request code finds
			// the right listener.
			this.requestCode = requestCode;
			purchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			logError("SendIntentException while launching purchase flow for sku " + sku);
			flagEndAsync();
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			if (listener != null) listener.onPurchaseFinished(result, null);
		} catch (RemoteException e) {
			logError("RemoteException while launching purchase flow for sku " + sku);
			flagEndAsync();
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			if (listener != null) listener.onPurchaseFinished(result, null);
		}
	}

	/**
	 * To be called from the activity's onActivityResult. Returns false when the result is not the
	 * purchase flow's; otherwise the purchase listener gets the outcome and it returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes return false without touching the async flag.
		if (requestCode != this.requestCode) return false;
		checkNotDisposed();
		checkSetupDone("handleActivityResult");
		// Every matched result ends the purchase operation, whatever its outcome.
		flagEndAsync();

		IabResult result;
		if (data == null) {
			logError("Null data in IAB activity result.");
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
			if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
			return true;
		}

		// A missing code counts as OK, so success still needs both an OK activity result and the
		// purchase data below.
		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

		// Outcomes: OK result and OK code give a parsed purchase; OK result with another code
		// passes that code on, e.g. 7 for an item already owned; a cancelled activity gives -1005
		// whatever the code; any other result code gives -1006.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			logDebug("Successful resultcode from purchase activity.");
			if (purchaseData == null || dataSignature == null) {
				result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
				if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
			} catch (JSONException e) {
				logError("Failed to parse purchase data.");
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
				return true;
			}
			if (purchaseListener != null) {
				purchaseListener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
			result = new IabResult(responseCode, "Problem purchasing item.");
			if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
			if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
		} else {
			logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
			if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
		}
		return true;
	}

	/**
	 * The single purchase is wrapped in a one-element list so both consume forms share one worker.
	 */
	public void consumeAsync(Purchase purchase, ConsumeListener listener) {
		checkNotDisposed();
		checkSetupDone("consume");
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		consumeAsyncInternal(purchases, listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, ConsumeFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("consume");
		consumeAsyncInternal(purchases, null, listener);
	}

	private void consumeAsyncInternal(final List<Purchase> purchases, final ConsumeListener singleListener,
			final ConsumeFinishedListener multiListener) {
		// Taken before the thread starts, so a second consume or query meanwhile throws.
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				// Purchases are consumed one by one in order; a failure is recorded and the loop
				// goes on, so results line up with purchases by index.
				for (Purchase purchase : purchases) {
					try {
						consume(purchase);
						results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
					} catch (IabResultException ex) {
						results.add(ex.getResult());
					}
				}
				flagEndAsync();
				post(new Runnable() {
					@Override
					public void run() {
						// Each listener gets its own form; the single form always has exactly one
						// entry.
						if (singleListener != null) singleListener.onConsumeFinished(purchases.get(0), results.get(0));
						if (multiListener != null) multiListener.onConsumeFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	/**
	 * Checks run in order: item type, token, then service; the first failure becomes this
	 * purchase's result.
	 */
	private void consume(Purchase itemInfo) throws IabResultException {
		if (!ITEM_TYPE_INAPP.equals(itemInfo.getItemType())) {
			throw new IabResultException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + itemInfo.getItemType() + "' can't be consumed.");
		}
		String token = itemInfo.getToken();
		String sku = itemInfo.getSku();
		if (TextUtils.isEmpty(token)) {
			throw new IabResultException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku + " " + itemInfo);
		}
		IInAppBillingService svc = service;
		if (svc == null) {
			throw new IabResultException(IABHELPER_REMOTE_EXCEPTION, "Billing service disconnected.");
		}
		try {
			logDebug("Consuming sku: " + sku + ", token: " + token);
			int response = svc.consumePurchase(API_VERSION, context.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabResultException(response, "Error consuming sku " + sku);
			}
		} catch (RemoteException e) {
			throw new IabResultException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
		}
	}

	/** Readable text for a billing response code or one of the helper's own codes. */
	public static String getResponseDesc(int code) {
		// Unlisted codes fall to the default, e.g. 9 gives "9:Unknown".
		switch (code) {
			case BILLING_RESPONSE_RESULT_OK: return "0:OK";
			case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
			case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE: return "2:Service Unavailable";
			case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
			case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "4:Item unavailable";
			case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "5:Developer Error";
			case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
			case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
			case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
			case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
			case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
			case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
			case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
			case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
			case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
			case IABHELPER_MISSING_TOKEN: return "-1007:Missing token";
			case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
			case IABHELPER_INVALID_CONSUMPTION: return "-1010:Invalid consumption attempt";
			default: return code + ":Unknown";
		}
	}

	private int getResponseCodeFromBundle(Bundle b) {
		return toResponseCode(b.get(RESPONSE_CODE));
	}

	private int getResponseCodeFromIntent(Intent i) {
		// An Intent without extras yields null, which toResponseCode reads as OK.
		return toResponseCode(i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE));
	}

	private int toResponseCode(Object o) {
		// A missing code means OK; the service gives it as an Integer, some versions as a Long.
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Integer) return (Integer) o;
		// A Long code is narrowed to int.
		if (o instanceof Long) return (int) ((Long) o).longValue();
		logError("Unexpected type for response code: " + o.getClass().getName());
		// Any other type is logged and becomes a bad-response code.
		return IABHELPER_BAD_RESPONSE;
	}

	/**
	 * Checks disposed both when posting and when the task runs, because dispose may be called
	 * between the two.
	 */
	private void post(final Runnable listenerCall) {
		if (disposed) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed) listenerCall.run();
			}
		});
	}

	private void checkNotDisposed() {
		if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}

	private void checkSetupDone(String operation) {
		if (!setupDone) {
			logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * Synchronized with flagEndAsync so a worker's release and a caller's start never interleave.
	 */
	private synchronized void flagStartAsync(String operation) {
		if (asyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation("
					+ asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
		asyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + asyncOperation);
		asyncOperation = "";
		asyncInProgress = false;
	}

	/**
	 * Debug messages appear only after enableDebugLogging(true); errors are always logged.
	 */
	private void logDebug(String msg) {
		if (debugLog) Logger.logDebugTagged(debugTag, msg);
	}

	private void logError(String msg) {
		Logger.logErrorTagged(debugTag, "In-app billing error: " + msg);
	}
}
