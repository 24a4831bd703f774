/*
 * Talks to the SDK server about a Google purchase. notifySdkServer sends a stored purchase result
 * synchronously and returns whether the server accepted it. On refusal it files a verify request
 * carrying the error; on acceptance it fetches the order's goods and amount in the background and
 * logs a purchase event with the Facebook SDK.
 */
package com.belvilio.sdk.google.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvilio.sdk.async.BackgroundTask;
import com.belvilio.sdk.async.TaskCallback;
import com.belvilio.sdk.async.TaskLoader;
import com.belvilio.sdk.facebook.FacebookSdkManager;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.request.GooglePendingOrderRequest;
import com.belvilio.sdk.request.GooglePurchaseVerifyRequest;
import com.belvilio.sdk.request.OrderConfirmRequest;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.GoodsAmountResponse;
import com.belvilio.sdk.util.HttpUtil;
import com.belvilio.sdk.util.Logger;

import java.util.Currency;

public class SdkOrderNotifier {

    /**
     * Blocks until HttpUtil.request returns; GoogleIabOrdersHandler calls it from its worker
     * thread. A null request returns false with no network call.
     */
    public static boolean notifySdkServer(Context context,GooglePendingOrderRequest request){
        if(request == null){
            return false;
        }

        String responseText = HttpUtil.request(request);
        BaseResponse baseResponse= new BaseResponse(responseText);
        // The response's error goes into the failure report, while the caller keeps the row and
        // retries later.
        if(!baseResponse.isSuccess()){
            Logger.logError("notifySDKServer -> notify fail");
            //report the pay success status to SDK Server fail,return fail
            reportOrderFailure(context,request,baseResponse.getError());
        }else{
			Logger.logError("notifySDKServer -> notify success");
            logPurchaseEvent(context, request.getOrder());
        }
        return baseResponse.isSuccess();
    }

    /**
     * The request must be a GooglePendingOrderRequest, or the cast throws. The error code is sent
     * as text, so -6003 becomes "-6003", and the server's reply is ignored.
     */
    public static void reportOrderFailure(Context context,BaseRequest baseRequest,SdkError error){
        GooglePendingOrderRequest request = (GooglePendingOrderRequest)baseRequest;
        HttpUtil.request(new GooglePurchaseVerifyRequest(context,request.getOrder(), request.getInappPurchaseData(),request.getPurchaseSignature(),error.getCode()+"",error.getMessage()));
    }

    /**
     * A null context or empty order id ends here with no event logged.
     */
    private static void logPurchaseEvent(final Context context, final String orderId){
        if(context == null ||
                TextUtils.isEmpty(orderId)){
            return;
        }

        new BackgroundTask<String>().start(new TaskLoader() {
            @Override
            public Object loadResult() {
                return requestConfirm();
            }

            public String requestConfirm(){
                // Runs inside the loader; its raw response text is what onResult receives as data.
                return HttpUtil.request(new OrderConfirmRequest(context,orderId));
            }
        }, new TaskCallback<String>() {
            @Override
            public void onResult(String data) {
                if(!TextUtils.isEmpty(data)){
                    // All three fields are logged before amount is checked.
                    GoodsAmountResponse response = new GoodsAmountResponse(data);
                    if(response.isSuccess()){
                        String third_goods_id = response.getThirdGoodsId();
                        String amount = response.getAmount();
                        String amount_type = response.getAmountType();
                        Logger.logInfo("payEventLogger -> third_goods_id:" + third_goods_id + " amount:" + amount + " amount_type:" + amount_type);
                        if(!TextUtils.isEmpty(amount)){
                            try{
                                double amountValue = Double.parseDouble(amount);
                                Bundle parameters = new Bundle();
                                parameters.putString("third_goods_id", third_goods_id);
                                parameters.putString("amount", amount);
                                parameters.putString("amount_type", amount_type);
                                // Example: "4.99" parses to 4.99 and is logged; "0" parses but is
                                // skipped; "abc" throws NumberFormatException, which is only
                                // logged. amount_type must be a currency code that
                                // Currency.getInstance accepts.
                                if(amountValue > 0){
                                    FacebookSdkManager.getInstance().logPurchase(context, amountValue, Currency.getInstance(amount_type), parameters);
                                }
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                                Logger.logError("Double.parseDouble(amount) NumberFormatException e = " + e.toString());
                            }
                        }
                    }
                }
            }

            // Nothing was started that needs undoing when the task is cancelled.
            @Override
            public void onCancelled() {

            }
        });
    }
}
