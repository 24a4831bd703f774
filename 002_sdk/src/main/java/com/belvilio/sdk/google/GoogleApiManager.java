/*
 * Acts as one shared entry point that forwards SDK calls to order and sign-in helpers.
 * Initialization first resubmits stored in-app orders, then submits pending ones. A payment call
 * reads the session token, packs every argument into a PayData and hands it to OrderPlacer with
 * the caller's callback. Sign-in and sign-out are passed to GoogleLoginAct, which holds the client
 * and callback state.
 */
package com.belvilio.sdk.google;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.google.order.GoogleIabOrdersHandler;
import com.belvilio.sdk.google.order.IabResubmitOrderHelper;
import com.belvilio.sdk.model.PayData;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.storage.OrderPlacer;
import com.belvilio.sdk.util.Logger;

public class GoogleApiManager {
    public static final String TAG = "GoogleApi";


    private static GoogleApiManager instance = null;

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two racing
     * threads from each building one.
     */
    public static GoogleApiManager getInstance() {
        if (instance == null) {
            synchronized (GoogleApiManager.class) {
                if (instance == null) {
                    instance = new GoogleApiManager();
                }
            }
        }
        return instance;
    }

    private GoogleApiManager() {
    }

    /**
     * A null application skips both steps without any log. Resubmitting comes before submitting
     * pending orders, the same order initWithContext uses.
     */
    public void initWithApplication(Application app) {
        if (app != null) {
            new IabResubmitOrderHelper(app).resubmitOrders();
            GoogleIabOrdersHandler.submitPendingOrders(app);
        }
    }


    /**
     * Same steps as initWithApplication, but the resubmit helper gets the given context while
     * pending orders are submitted with its application context.
     */
    public void initWithContext(Context ctx) {
        if (ctx != null) {
            new IabResubmitOrderHelper(ctx).resubmitOrders();
            GoogleIabOrdersHandler.submitPendingOrders(ctx.getApplicationContext());
        }
    }




    /**
     * The session token serves as the user id. If it is null or empty, the callback gets
     * EMPTY_USER_ID_ERR through onFail and no order is placed, so cb must not be null. The other
     * arguments are copied unchecked, with bindingState stored as gameCurrency.
     */
    public void pay(Activity activity, String money, String money_type, String game_name, String server_id, String server_name, String role_id, String role_name, String role_level, String goods_id, String goods_name, String goods_desc, String third_goods_id, String third_goods_name, String cp_trade_sn, String ext_data, boolean bindingState, UnlockInterface.Callback<String> cb) {
        Logger.logDebugTagged(TAG, "pay() is called in the thread = " + Thread.currentThread().getId());

        String user_id = SessionInfo.getInstance().getToken();
        if (TextUtils.isEmpty(user_id)) {
            Logger.logErrorTagged(TAG, "pay() ->  user_id == null | Empty ");
            cb.onFail(SDKConstants.EMPTY_USER_ID_ERR.getCode(), SDKConstants.EMPTY_USER_ID_ERR.getMessage());
            return;
        }

        PayData data = new PayData();
        data.userId = user_id;
        data.money = money;
        data.moneyType = money_type;
        data.gameName = game_name;
        data.serverId = server_id;
        data.serverName = server_name;
        data.roleId = role_id;
        data.roleName = role_name;
        data.roleLevel = role_level;
        data.goodsId = goods_id;
        data.goodsName = goods_name;
        data.goodsDesc = goods_desc;
        data.thirdGoodsId = third_goods_id;
        data.thirdGoodsName = third_goods_name;
        data.cpTradeSn = cp_trade_sn;
        data.extData = ext_data;
        data.gameCurrency = bindingState;

        OrderPlacer.payWithThirdUrl(activity, data, cb);
    }



    /**
     * Interactive sign-in passes silently = false, so GoogleLoginAct opens its screen when no
     * cached sign-in is ready. With a null context or callback it only logs, and no callback
     * fires.
     */
    public void startLogin(Context context, SDKConstants.SdkCallback<GoogleSignInAccount> cb) {
        Logger.logDebugTagged(TAG, "startLogin() called in the thread " + Thread.currentThread().getId());
        if (context != null && cb != null) {
            GoogleLoginAct.startSignIn(context, cb, false);
        } else {
            Logger.logErrorTagged(TAG, "startLogin() called with null arguments");
        }
    }

    /**
     * The silent variant passes silently = true. If no cached result is ready at once, the
     * callback gets GP_LOGIN_AUTHORIZED_ERR instead of a sign-in screen.
     */
    public void quickLogin(Context context, SDKConstants.SdkCallback<GoogleSignInAccount> cb) {
        Logger.logDebugTagged(TAG, "quickLogin() called in the thread " + Thread.currentThread().getId());
        if (context != null && cb != null) {
            GoogleLoginAct.startSignIn(context, cb, true);
        } else {
            Logger.logErrorTagged(TAG, "quickLogin() called with null arguments");
        }
    }

    public boolean isLogin() {
        Logger.logDebugTagged(TAG, "isLogin() called, TID = " + Thread.currentThread().getId());
        return false;
    }

    /**
     * The context must not be null, since building the shared client reads its application
     * context.
     */
    public void logOut(Context context) {
        Logger.logDebugTagged(TAG, "logOut() called, TID = " + Thread.currentThread().getId());
        GoogleLoginAct.logOut(context);
    }
}
