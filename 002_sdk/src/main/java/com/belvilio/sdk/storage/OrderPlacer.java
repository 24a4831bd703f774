/*
 * Runs a purchase by first asking the server for a third-party payment URL and, when one comes
 * back, letting the player choose in a payment dialog. Otherwise it falls back to placing a server
 * order and paying for it through Google in-app billing. Both server calls run in a LoadingTask
 * tied to the activity, check the reply with BaseResponse and hand a typed response or an error
 * code to an internal callback. Before billing starts, the order path saves the amount under the
 * order id. The caller then gets a JSON summary on success, or the error or cancel from whichever
 * step ended the flow.
 */
package com.belvilio.sdk.storage;

import android.app.Activity;
import android.text.TextUtils;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.google.GoogleIabAct;
import com.belvilio.sdk.google.callback.OrderCallback;
import com.belvilio.sdk.google.data.GooglePayData;
import com.belvilio.sdk.model.PayData;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.request.GooglePayRequest;
import com.belvilio.sdk.request.PurchaseRequest;
import com.belvilio.sdk.response.OrderResponse;
import com.belvilio.sdk.response.PayUrlResponse;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.async.LoadingTask;
import com.belvilio.sdk.async.TaskCallback;
import com.belvilio.sdk.async.TaskLoader;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.util.HttpUtil;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.PrefsUtil;
import com.belvilio.sdk.view.dialog.PayChooseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; nothing is kept between calls apart from the preference written in
 * placeOrder.
 */
public class OrderPlacer {

    /**
     * Every outcome of the URL request except success with a non-empty URL continues with
     * placeOrder: failure, cancel and an empty URL all do. The caller's callback is therefore
     * reached only through placeOrder or the dialog.
     */
    public static void payWithThirdUrl(final Activity activity, final PayData payData,
                                       final UnlockInterface.Callback<String> callback) {
        requestThirdUrl(activity, payData, new UnlockInterface.Callback<PayUrlResponse>() {

            @Override
            public void onSuccess(PayUrlResponse payUrlResponse) {
                handlePayUrl(payUrlResponse);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                placeOrder(activity, payData, callback);
            }

            public void handlePayUrl(PayUrlResponse payUrlResponse) {
                Logger.logError("GetThirdUrlResponseData pay_url="+ payUrlResponse.getPayUrl());
                String payUrl = payUrlResponse.getPayUrl();
                if(TextUtils.isEmpty(payUrl)){//如果游戏服务返回的third_url为空，则走谷歌支付
                    placeOrder(activity, payData, callback);
                }else{//如果不为空，则弹出第三方支付方式选择框
                    // The dialog receives the caller's callback, so the result of a third-party
                    // payment is reported from there, not from this class.
                    PayChooseDialog payChooseDialog = PayChooseDialog.getInstance(activity);
                    payChooseDialog
                            .showPay(payData, payUrl, callback)
                            .show();
                }
            }

            @Override
            public void onCancel() {
                placeOrder(activity, payData, callback);
            }
        });

    }

    /**
     * Fetches the third-party payment URL for payData with a PurchaseRequest. An empty reply maps
     * to NULL_ERR, and a reply that BaseResponse marks unsuccessful maps to its SdkError. Only a
     * successful reply is parsed as PayUrlResponse.
     */
    private static void requestThirdUrl(final Activity activity, final PayData payData,
                              final UnlockInterface.Callback<PayUrlResponse> callback) {
        TaskLoader<String> loader = new TaskLoader<String>() {
            @Override
            public String loadResult() {
               return fetchResponse();
            }
            public String fetchResponse() {
                PurchaseRequest purchaseRequest = new PurchaseRequest(activity.getApplicationContext(), payData);
                return HttpUtil.request(purchaseRequest);
            }
        };

        // The task is bound to the activity, and its cancellation reaches callback.onCancel, which
        // payWithThirdUrl treats like a failure.
        LoadingTask<String> task = new LoadingTask<String>(activity);
        task.start(loader, new TaskCallback<String>() {
            @Override
            public void onResult(String result) {
                if(TextUtils.isEmpty(result)) {
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else {
                    BaseResponse baseResponse = new BaseResponse(result);
                    if(baseResponse.isSuccess()) {
                        PayUrlResponse payUrlResponse = new PayUrlResponse(result);
                        callback.onSuccess(payUrlResponse);
                    } else {
                        SdkError error = baseResponse.getError();
                        callback.onFail(error.getCode(), error.getMessage());
                    }
                }
            }

            @Override
            public void onCancelled() {
                callback.onCancel();
            }
        });

    }


    public static void placeOrder(final Activity activity, final PayData payData,
                                  final UnlockInterface.Callback<String> callback) {
        // An order is never requested without a user id. The failure uses code 0 and a localized
        // message looked up by resource name.
        if(TextUtils.isEmpty(payData.userId)) {
            callback.onFail(0, activity.getResources().getString(ResourceUtil.getStringId(activity, "unlock_user_id_incorrect_error")));
        } else {
            requestOrder(activity, payData, new UnlockInterface.Callback<OrderResponse>() {
                @Override
                public void onSuccess(OrderResponse orderResponse) {
                    handleOrder(orderResponse);
                }

                public void handleOrder(OrderResponse orderResponse) {
                    // A successful reply without an order id is still a failure for the caller,
                    // again with code 0.
                    if(TextUtils.isEmpty(orderResponse.getOrder())) {
                        String message = activity.getResources().getString(ResourceUtil.getStringId(activity, "unlock_order_id_empty"));
                        callback.onFail(0, message);
                    } else {
                        // Records the amount before billing starts, keyed by the order id. For
                        // example, order A17 with money 6.99 stores 6.99 under
                        // Unlock_Trade_Sn:A17.
                        PrefsUtil.putString(activity, "Unlock_Trade_Sn:" + orderResponse.getOrder(), payData.money);
                        startGoogleIab(activity, orderResponse, payData, callback);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    callback.onFail(errorCode, errorMsg);
                    Logger.logError("PlaceOrderHelper.placeOrder onError");
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }

    }


    /**
     * Launches Google billing with the server order id and the product's third-party goods id,
     * passing the application context rather than the activity.
     */
    private static void startGoogleIab(final Activity activity, OrderResponse orderResponse, final PayData payData,
                                       final UnlockInterface.Callback<String> callback) {
        String order = orderResponse.getOrder();
        GooglePayData googlePayData = new GooglePayData(order, payData.thirdGoodsId);

        GoogleIabAct.launch(activity.getApplicationContext(), googlePayData, payData.userId, new OrderCallback() {
            @Override
            public void onSuccess() {
                // On success the caller gets a JSON string with pay_type google plus the trade
                // number, extra data and both goods ids. If a put throws, the partly filled object
                // is still sent.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pay_type", "google");
                    obj.put("cp_trade_sn", payData.cpTradeSn);
                    obj.put("ext_data", payData.extData);
                    obj.put("third_goods_id", payData.thirdGoodsId);
                    obj.put("goods_id", payData.goodsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(obj.toString());
                Logger.logError("GoogleIabAct.start onSuccess");
            }

            @Override
            public void onError(SdkError error) {
                callback.onFail(error.getCode(), error.getMessage());
                Logger.logError("GoogleIabAct.start onError");
            }

            @Override
            public void onCancel() {
                callback.onCancel();
                Logger.logError("GoogleIabAct.start onCancel");
            }
        });
    }

    /**
     * Uses the same request pattern as requestThirdUrl, but sends a GooglePayRequest and parses a
     * successful reply as OrderResponse.
     */
    private static void requestOrder(final Activity activity, final PayData payData,
                                     final UnlockInterface.Callback<OrderResponse> callback) {
        TaskLoader<String> loader = new TaskLoader<String>() {
            @Override
            public String loadResult() {
               return fetchResponse();
            }
            public String fetchResponse() {
                GooglePayRequest googlePayRequest = new GooglePayRequest(activity.getApplicationContext(), payData);
                return HttpUtil.request(googlePayRequest);
            }
        };

        LoadingTask<String> task = new LoadingTask<String>(activity);
        task.start(loader, new TaskCallback<String>() {
            @Override
            public void onResult(String result) {
                if(TextUtils.isEmpty(result)) {
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else {
                    BaseResponse baseResponse = new BaseResponse(result);
                    if( baseResponse.isSuccess()) {
                        OrderResponse orderResponse = new OrderResponse(result);
                        callback.onSuccess(orderResponse);
                    } else {
                        SdkError error = baseResponse.getError();
                        callback.onFail(error.getCode(), error.getMessage());
                    }
                }
            }

            @Override
            public void onCancelled() {
                callback.onCancel();
            }
        });

    }

}
