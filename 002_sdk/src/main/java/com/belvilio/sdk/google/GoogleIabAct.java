/*
 * Runs one in-app purchase for a GooglePayData order. launch keeps the caller's OrderCallback in a
 * static field and starts the activity, and onCreate sets up an IabHelper, queries inventory, and
 * either consumes an already owned copy of the product first or launches the purchase flow
 * directly. After the purchase succeeds, purchaseListener consumes it, stores and sends it to the
 * SDK server from a background thread, and polls the order status. The cancelled and
 * purchaseStarted flags steer the asynchronous listeners, and most exits go through quitOnSuccess,
 * quitOnCancel or quitOnError on the UI thread.
 */
package com.belvilio.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.request.GooglePendingOrderRequest;
import com.belvilio.sdk.request.OrderStatusRequest;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.NotifyResponse;
import com.belvilio.sdk.google.callback.OrderCallback;
import com.belvilio.sdk.google.data.GooglePayData;
import com.belvilio.sdk.google.order.GoogleIabOrdersHandler;
import com.belvilio.sdk.google.order.PayResultDb;
import com.belvilio.sdk.google.order.PendingOrderDb;
import com.belvilio.sdk.google.order.SdkOrderNotifier;
import com.belvilio.sdk.google.iab.model.IabHelper;
import com.belvilio.sdk.google.iab.model.IabResult;
import com.belvilio.sdk.google.iab.model.Inventory;
import com.belvilio.sdk.google.iab.model.Purchase;
import com.belvilio.sdk.storage.SdCardStorage;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.HttpUtil;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.view.widget.LoadingView;

public class GoogleIabAct extends Activity {

    /**
     * Request code passed to launchPurchaseFlow; onActivityResult forwards whatever code it
     * receives to the helper.
     */
    public final static int PURCHASE_REQUEST_CODE = 10001;
    private static final String LOG_TAG = "GoogleApi-GoogleIabAct";
    private static final String EXTRA_PAY_DATA = "_pay_data";
    private static final String EXTRA_USER_ID = "_game_userid";
    /**
     * Static, so a later launch replaces the callback of any earlier one, and a running purchase
     * then reports to the newer caller.
     */
    private static OrderCallback listener = null;
    /**
     * Also static; overwritten in onCreate from the intent extra and used when polling the order
     * status.
     */
    private static String userId = "";
    private Intent intent;
    private GooglePayData payData;
    private IabHelper iabHelper;
    /**
     * False until the purchase flow is launched; consumeListener uses it to tell a consume of the
     * new purchase from a consume of a previously owned one.
     */
    private volatile boolean purchaseStarted = false;
    /**
     * Set in onDestroy before the purchase dialog is cancelled, so the cancel listener does not
     * report a user cancel.
     */
    private volatile boolean destroyed = false;
    /**
     * Set when the purchase dialog is cancelled; the setup, inventory and consume listeners then
     * only dispose the helper. Volatile, so a write on one thread is seen by listeners on another.
     */
    private volatile boolean cancelled = false;
    private LoadingView purchaseDialog = null;
    private LoadingView queryDialog = null;
    /**
     * Holds sent purchase results until the server accepts them; see notifyServer and
     * notifyOffOrder.
     */
    private PayResultDb payResultDb;
    /**
     * Holds order ids whose purchase flow was launched but whose result has not come back yet.
     */
    private PendingOrderDb pendingOrderStore;

    /**
     * The listener goes into a static field, not the intent; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the activity.
     */
    public static void launch(Context context, GooglePayData payData, String userId, OrderCallback listener) {
        GoogleIabAct.listener = listener;

        Intent intent = new Intent(context, GoogleIabAct.class);
        intent.putExtra(EXTRA_PAY_DATA, payData);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();

        // With no intent the activity finishes without notifying the listener.
        if (null == intent) {
            finish();
            return;
        }

        payData = intent.getParcelableExtra(EXTRA_PAY_DATA);
        userId = intent.getStringExtra(EXTRA_USER_ID);
        Logger.logErrorTagged(LOG_TAG, "onCreate mUserId = " + userId);

        // Missing pay data ends the purchase through quitOnError with code -2 before any helper or
        // database exists.
        if (null == payData) {
            quitOnError(new SdkError(-2, "NO IAB PAY DATA"));
            return;
        }

        payResultDb = new PayResultDb(getApplicationContext());
        pendingOrderStore = new PendingOrderDb(getApplicationContext());

        startSetup();
    }

    /**
     * Replaces any earlier purchase dialog and resets cancelled; cancelling the new dialog either
     * quits as a user cancel or, when onDestroy triggers it, only logs.
     */
    private void showPurchaseDialog() {
        if (purchaseDialog != null) {
            purchaseDialog.cancel();
            purchaseDialog = null;
        }

        purchaseDialog = new LoadingView(this, true);

        cancelled = false;
        purchaseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancelled is set in both cases so pending listeners stop; only a user cancel
                // reaches quitOnCancel.
                cancelled = true;
                if (!destroyed) {
                    DebugLog.logInfo("---user call OnCancelListener()---");
                    quitOnCancel();
                } else {
                    DebugLog.logInfo("---onDestroy call OnCancelListener()---");
                }
            }
        });

        purchaseDialog.show();
    }

    /**
     * Dismissing does not fire the cancel listener, and the reference is kept, so onDestroy still
     * cancels this dialog later with destroyed already set.
     */
    private void dismissPurchaseDialog() {
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
        }
    }

    /**
     * This dialog has no cancel listener; it stays up from onActivityResult until a successful
     * order poll, or until the helper declines the result.
     */
    private void showQueryDialog() {
        if (queryDialog != null) {
            queryDialog.cancel();
            queryDialog = null;
        }

        queryDialog = new LoadingView(this, true);
        queryDialog.show();
        DebugLog.logDebug("showSystemDelayedProgressDialog - show");
    }

    private void dismissQueryDialog() {
        if (queryDialog != null) {
            queryDialog.dismiss();
        }
        DebugLog.logDebug("dismissSystemDefaultProgressDialog - dismiss");
    }

    /**
     * Nulling the field makes repeat calls do nothing and makes onActivityResult treat a later
     * result as a cancel.
     */
    private void disposeHelper() {
        if (iabHelper != null) {
            //在退出GoogleIabAct之前最后一件事期望dispose IabHelper。
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    /**
     * Starts the chain setup, inventory query, then purchase or consume; each step continues only
     * from the previous step's listener.
     */
    private void startSetup() {
        cancelled = false;
        showPurchaseDialog();

        iabHelper = new IabHelper(this);

        // enable debug logging
        iabHelper.enableDebugLogging(true);

        DebugLog.logDebug("---google iab starts to set up---");
        try {
            iabHelper.startSetup(new IabHelper.SetupListener() {
                @Override
                public void onSetupFinished(IabResult setupResult) {
                    // A cancel has already been handled by the dialog listener, so only the helper
                    // is released here.
                    if (cancelled) {
                        //用户已取消
                        disposeHelper();
                    } else if (!setupResult.isSuccess()) {
                        DebugLog.logInfo("google iab failed to set up");
                        // The IabResult response code becomes the SdkError code, so the caller
                        // sees the billing failure code.
                        quitOnError(new SdkError(setupResult.getResponse(), "IAB SETUP FAILED [" + setupResult.getMessage() + "]"));
                    } else {
                        DebugLog.logInfo("google iab done setting up,start to query");
                        try {
                            iabHelper.queryInventoryAsync(inventoryListener);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            quitOnError(new SdkError(-1, "exception when iab"));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            quitOnError(new SdkError(-1, "exception when setup"));
        }
    }

    /**
     * When ownedPurchase exists, control moves to consumeListener, which launches the purchase
     * only after a successful consume; otherwise the purchase flow starts here.
     */
    IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (cancelled) {
                //用户已取消
                disposeHelper();
            } else if (result.isSuccess()) {
                DebugLog.logDebug("google iab query succeeded");

                // 当前产品是否可以购买，检查产品的订单信息，如果当前的产品类SKU已经有purchase对象，需要使用该purchase对象去comsume掉他。
                Purchase ownedPurchase = inv.getPurchase(payData.getProductId());
                if (ownedPurchase != null) {
                    Logger.logErrorTagged(LOG_TAG, "gasPurchase.getOrderId = " + ownedPurchase.getOrderId());
                    Logger.logErrorTagged(LOG_TAG, "gasPurchase.getPackageName = " + ownedPurchase.getPackageName());
                    Logger.logErrorTagged(LOG_TAG, "gasPurchase.getDeveloperPayload = " + ownedPurchase.getDeveloperPayload());

                    // The owned purchase is recorded and submitted to the server before it is
                    // consumed, unless payResultDb already holds its payload.
                    DebugLog.logInfo("google iab need to comsume current product before purchasing again");
                    //通知自己的服务器  将商品发给客户
                    notifyOffOrder(ownedPurchase);
                    try {
                        iabHelper.consumeAsync(ownedPurchase, consumeListener);  //当这个回调走到的时候，ownedPurchase对象在onConsumeFinished中
                        Logger.logErrorTagged(LOG_TAG, "gasPurchase.consumeAsync 消费接口2 ");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        quitOnError(new SdkError(-1, "exception when iab"));
                    }
                } else {
                    DebugLog.logDebug("---current product is ready to buy,launch iab purchase ui---");
                    Logger.logErrorTagged(LOG_TAG, "gasPurchase.getOrderId = null");
                    Logger.logErrorTagged(LOG_TAG, "gasPurchase.getPackageName = null");
                    Logger.logErrorTagged(LOG_TAG, "gasPurchase.getDeveloperPayload = null");
                    // Dismissed rather than cancelled, so the cancel listener does not end the
                    // flow.
                    dismissPurchaseDialog();
                    try {
                        // Set before launching, so the consume of the resulting purchase is taken
                        // as the new one.
                        purchaseStarted = true;
                        if (pendingOrderStore != null) {
                            // Recorded before the flow starts so the order id is kept even if no
                            // result returns; purchaseListener removes it.
                            pendingOrderStore.insertOrder(payData.getOrderId());
                        }
                        //当这个回调走到的时候，purchase对象在onPurchaseFinished中
                        iabHelper.launchPurchaseFlow(GoogleIabAct.this, payData.getProductId(), PURCHASE_REQUEST_CODE, purchaseListener, payData.getOrderId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        quitOnError(new SdkError(-1, "exception when iab"));
                    }
                }

            } else {
                DebugLog.logInfo("google iab query failed");
                quitOnError(new SdkError(result.getResponse(), "IAB QUERY INVENTORY FAILED [" + result.getMessage() + "]"));
            }
        }
    };

    /**
     * Handles the outcome of the purchase flow. The pending entry is removed whatever the outcome.
     * A user cancel maps to quitOnCancel and any other failure to quitOnError with the response
     * code. On success the purchase is consumed, sent to the server and polled.
     */
    IabHelper.PurchaseListener purchaseListener = new IabHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            DebugLog.logInfo("IAB Purchase Done [ result:{ response=" + result.getResponse()
                    + ", message=" + result.getMessage() + "} ]");

            // 从待处理订单库中删除该订单
            if (pendingOrderStore != null) {
                DebugLog.logDebug("delete the order from the order db");
                pendingOrderStore.deleteOrder(payData.getOrderId());
            }
            if (!result.isSuccess()) {
                DebugLog.logInfo("google iab purchase failed");

                if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                    quitOnCancel();
                } else {
                    quitOnError(new SdkError(result.getResponse(), "IAB PURCHASE FAILED [" + result.getMessage() + "]"));
                }
            } else {
                DebugLog.logDebug("---google iab purchase successfully---");
                try {
                    // A consume exception is only logged and the server is still notified;
                    // consumeListener then disposes the helper because purchaseStarted is true.
                    iabHelper.consumeAsync(purchase, consumeListener);
                    Logger.logErrorTagged(LOG_TAG, "gasPurchase.consumeAsync 消费接口1 ");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                notifyServer(purchase);

                Logger.logErrorTagged(LOG_TAG, "Time - Start = " + System.currentTimeMillis());
                // The poll runs on its own thread, so these callbacks run off the UI thread; the
                // activity stays open until a successful response arrives.
                pollOrderResult(GoogleIabAct.this, userId, payData.getOrderId(), new UnlockInterface.Callback<NotifyResponse>() {
                    @Override
                    public void onSuccess(NotifyResponse obj) {
                        handleQueryResult(obj);
                    }

                    @Override
                    public void onFail(int errorState, String errorMsg) {
                        // Only logged; each failed poll attempt calls this once while the loop
                        // keeps trying.
                        Logger.logErrorTagged(LOG_TAG, "getOrderQueryResult - onFail error_state = " + errorState + " error_msg = " + errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        Logger.logErrorTagged(LOG_TAG, "getOrderQueryResult - onCancel");
                    }

                    public void handleQueryResult(NotifyResponse notifyRsp) {
                        Logger.logErrorTagged(LOG_TAG, "getOrderQueryResult - onSuccess" + notifyRsp.getMessage());
                        // Only a success response closes the query dialog and finishes with
                        // success.
                        if (notifyRsp.isSuccess()) {
                            //清理掉顶层的SDK UI
                            dismissQueryDialog();
                            quitOnSuccess();
                            Logger.logErrorTagged(LOG_TAG, "Time - End = " + System.currentTimeMillis());
                        }
                    }
                });
            }
        }

    };

    /**
     * With purchaseStarted set this is the new purchase and the helper is only disposed; otherwise
     * it is the earlier owned purchase, and a successful consume now launches the purchase flow
     * for the current order.
     */
    IabHelper.ConsumeListener consumeListener = new IabHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            DebugLog.logInfo("onConsumeFinished() called in thread " + Thread.currentThread().getId());
            if (purchaseStarted) {
                DebugLog.logDebug("New Purchase Consume,Do Nothing Further");
                disposeHelper();
            } else if (cancelled) {
                //用户已取消
                disposeHelper();
            } else if (result.isSuccess()) {
                // Set before the launch, as in the inventory listener, so the next consume is
                // taken as the new purchase.
                purchaseStarted = true;
                dismissPurchaseDialog();
                try {
                    if (pendingOrderStore != null) {
                        pendingOrderStore.insertOrder(payData.getOrderId());
                    }
                    //当这个回调走到的时候，purchase对象在onPurchaseFinished中
                    iabHelper.launchPurchaseFlow(GoogleIabAct.this, payData.getProductId(), PURCHASE_REQUEST_CODE, purchaseListener, payData.getOrderId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    quitOnError(new SdkError(-1, "exception when iab"));
                }
            } else {
                // No purchase is launched; the flow ends with the billing response code.
                disposeHelper();
                quitOnError(new SdkError(result.getResponse(), "IAB CONSUME FAILED [" + result.getMessage() + "]"));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logInfo("GoogleIabAct onActivityResult() called with "
                + "(requestCode=" + requestCode +
                ",resultCode=" + resultCode + ")");
        // A null helper means it was already disposed, and the result is reported as a user
        // cancel.
        if (null == iabHelper) {
            quitOnCancel(); //用户取消购买
        } else {
            try {
                // Shown before the helper processes the result, and kept up while the order is
                // sent and polled.
                showQueryDialog();

                // When the helper does not handle this result, the dialog is dismissed and the
                // activity stays open.
                if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    DebugLog.logInfo("IabHelper does not process onActivityResult ");
                    dismissQueryDialog();
                } else {
                    DebugLog.logInfo("IabHelper has processed onActivityResult");
                }
            } catch (Exception ex) {
                // On an exception the activity finishes without calling the listener.
                dismissQueryDialog();
                finish();
            }
        }
    }

    /**
     * Waits one second on the UI thread, then finishes and only then reports success, while the
     * cancel and error paths report before finishing.
     */
    private void quitOnSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.logInfo("quitOnSuccess() called in thread " + Thread.currentThread().getId());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();

                if (null != listener) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Disposes the helper first, so onActivityResult later sees no helper, then reports the cancel
     * and finishes.
     */
    private void quitOnCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disposeHelper();

                DebugLog.logInfo("quitOnCancel() called in thread " + Thread.currentThread().getId());
                if (null != listener)
                    listener.onCancel();

                finish();
            }
        });
    }

    /**
     * Same order as quitOnCancel: dispose, report the error, finish; runOnUiThread lets background
     * listeners call it.
     */
    private void quitOnError(final SdkError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                disposeHelper();

                DebugLog.logInfo("quitOnError() called in thread " + Thread.currentThread().getId());
                if (null != listener)
                    listener.onError(error);

                finish();
            }
        });
    }

    /**
     * Builds the request from the order id plus the purchase's original JSON and signature, stores
     * it in payResultDb so it can be sent again, then sends it from a new thread.
     */
    private void notifyServer(Purchase purchase) {
        final GooglePendingOrderRequest request = new GooglePendingOrderRequest(getApplicationContext(), payData.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());

        DebugLog.logDebug("notifySdkServer, start to send the pay result to the sdk server");

        // A copy of the purchase ids goes to storage, keyed by the developer payload.
        SdCardStorage.saveGoogleOrder(getApplicationContext(), purchase.getDeveloperPayload(), "G-OrderId = "
                + purchase.getOrderId() + " G-ProductId = " + purchase.getProductId());

        if (payResultDb != null) {
            DebugLog.logDebug("pay result is saved to db");
            try {
                // An insert failure is reported with its own code, but sending still goes ahead.
                payResultDb.insertResult(request);
            } catch (Exception ex) {
                SdkOrderNotifier.reportOrderFailure(getApplicationContext(), request, new SdkError(-6006, "DB InsertNewPayResult Exception"));
                ex.printStackTrace();
            }
        } else {
            SdkOrderNotifier.reportOrderFailure(getApplicationContext(), request, new SdkError(-6007, "mPayResultDbHelper == null"));
        }

        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // Waits one second, then tries up to three times with no pause between
                    // attempts; an exception counts as a failed attempt.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                boolean notifyResult = false;
                int trytimes = 3;

                while (trytimes > 0) {
                    try {
                        notifyResult = SdkOrderNotifier.notifySdkServer(getApplicationContext(), request);
                    } catch (Exception ex) {
                        SdkOrderNotifier.reportOrderFailure(getApplicationContext(), request, new SdkError(-6008, "NotifySDKServer Exception"));
                        ex.printStackTrace();
                    }
                    if (notifyResult) {
                        break;
                    }

                    trytimes--;
                }

                // Once sent, the stored result is deleted; after three failures it stays in the
                // db, submitPendingOrders is called and the failure is reported.
                if (notifyResult) {
                    DebugLog.logDebug("pay result is successfully sent to the server this time,now delete it from the db");
                    if (payResultDb != null) {
                        try {
                            payResultDb.deleteResult(request);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    DebugLog.logInfo("failed to send pay result to the server this time,now start the sending thread to handle it");
                    GoogleIabOrdersHandler.submitPendingOrders(getApplicationContext());

                    SdkOrderNotifier.reportOrderFailure(getApplicationContext(), request, new SdkError(-6009, "NotifyResult == false"));
                }
            }
        };
        thread.start();
    }

    /**
     * Handles a purchase found owned before this order's flow; its developer payload serves as the
     * order id for the request and as the key in both databases.
     */
    private void notifyOffOrder(Purchase purchase) {
        DebugLog.logDebug("notifyOffOrderToSDKServer() is called");

        String developerPayload = purchase.getDeveloperPayload();

        SdCardStorage.saveGoogleOrder(getApplicationContext(), developerPayload, "G-OrderId = "
                + purchase.getOrderId() + " G-ProductId = " + purchase.getProductId());

        if (payResultDb == null) {
            payResultDb = new PayResultDb(getApplicationContext());
        }

        // A payload already in payResultDb is still waiting for server acceptance, so nothing is
        // added and no submit starts.
        if (!payResultDb.containsOrder(developerPayload)) {
            DebugLog.logDebug("notify OffOrder To SDK Server");
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();

            GooglePendingOrderRequest request = new GooglePendingOrderRequest(getApplicationContext(), developerPayload, originalJson, signature);

            if (pendingOrderStore != null) {
                // The pending entry is removed because the purchase for that order has been found.
                pendingOrderStore.deleteOrder(developerPayload);
            }
            payResultDb.insertResult(request);
            GoogleIabOrdersHandler.submitPendingOrders(getApplicationContext());
        }

    }

    @Override
    protected void onStart() {
        DebugLog.logInfo(this.getClass().getSimpleName() + "-onStart() called");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        DebugLog.logInfo(this.getClass().getSimpleName() + "-onRestart() called");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        DebugLog.logInfo(this.getClass().getSimpleName() + "-onResume() called");
        super.onResume();
    }

    @Override
    public void onPause() {
        DebugLog.logInfo(this.getClass().getSimpleName() + "-onPause() called");
        super.onPause();
    }

    @Override
    public void onStop() {
        DebugLog.logInfo(this.getClass().getSimpleName() + "-onStop() called");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logInfo(this.getClass().getSimpleName() + "-onDestroy() called");

        // destroyed is set before cancel so the cancel listener only logs; it is set only when a
        // purchase dialog exists.
        if (purchaseDialog != null) {
            destroyed = true;
            purchaseDialog.cancel();
            purchaseDialog = null;
        }

        super.onDestroy();
    }

    /**
     * 轮询 查询订单状态
     */
    private void pollOrderResult(final Activity ctx, final String userId, final String orderId, final UnlockInterface.Callback<NotifyResponse> callback) {
        // An initial one-second wait, then up to three requests each preceded by another second,
        // so without success the fallback fires after about 1 + 3 × 1 + 0.5 = 4.5 seconds plus
        // request time.
        Thread runner = new Thread() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < 3; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String rspText = HttpUtil.request(new OrderStatusRequest(ctx, orderId, userId));
                    // An empty body and an unsuccessful response both call onFail and move on to
                    // the next attempt.
                    if (TextUtils.isEmpty(rspText)) {
                        //返回数据为空
                        callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                    } else {
                        BaseResponse rsp = new BaseResponse(rspText);
                        if (rsp.isSuccess()) {
                            //回调
                            callback.onSuccess(new NotifyResponse(rspText));
                            result = true;
                        } else {
                            SdkError sdkError = rsp.getError();
                            callback.onFail(sdkError.getCode(), sdkError.getMessage());
                        }
                    }
                    if (result) {
                        break;
                    }
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // With no successful poll, onSuccess still receives a fixed JSON response instead
                // of an error.
                if (!result) {
                    //自动回调
                    callback.onSuccess(new NotifyResponse("{\"state\":1,\"message\":\"订单通知游戏成功\",\"data\":[]}"));
                }
            }
        };

        runner.start();
    }
}
