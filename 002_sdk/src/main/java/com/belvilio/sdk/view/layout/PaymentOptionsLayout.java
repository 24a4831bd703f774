/*
 * Shows one order's details and three payment choices (Amazon, Google and other) inside a
 * PayChooseDialog. initViews sets the dialog content, fills four detail rows from the session
 * nickname and the PayData fields, and makes this layout the click listener of the three choice
 * rows. onClick routes a click to one flow, and each flow gets the same callback. Google passes
 * the order to OrderPlacer.placeOrder. Amazon starts an AmazonLoginHelper purchase for the order's
 * thirdGoodsId. Other opens a ThirdPayDialog at a URL built from the order on a background thread.
 * The presenter, state and request hooks are empty.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.amazon.AmazonLoginHelper;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.model.PayData;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.request.ThirdPartyUrlBuilder;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.storage.OrderPlacer;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.PayChooseDialog;
import com.belvilio.sdk.view.dialog.ThirdPayDialog;
import com.belvilio.sdk.view.widget.UnlockOrderInfoItem;

public class PaymentOptionsLayout extends BaseLayout {

    private PayChooseDialog dialog;
    private Activity activity;
    private PayData orderInfo;
    /**
     * May be null or empty; openOtherPay replaces it with ApiUrls.PAY_LIST_URL and keeps the
     * replacement for later clicks.
     */
    private String url;
    private UnlockInterface.Callback<String> callback;

    /**
     * Detail rows, each showing one value that is only set in initViews.
     */
    private UnlockOrderInfoItem nickNameItem;
    private UnlockOrderInfoItem tradeIdItem;
    private UnlockOrderInfoItem gameNameItem;
    private UnlockOrderInfoItem roleNameItem;

    private RelativeLayout amazonLayout;
    private RelativeLayout googleLayout;
    private RelativeLayout otherLayout;

    private int layoutId;
    private int nickNameItemId;
    private int tradeIdItemId;
    private int gameNameItemId;
    private int roleNameItemId;
    private int amazonLayoutId;
    private int googleLayoutId;
    private int otherLayoutId;

    public PaymentOptionsLayout(PayChooseDialog dialog, Activity activity, PayData orderInfo, String url, UnlockInterface.Callback<String> callback) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void initViews() {
        if (layoutId == 0) {
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_payment_options");
        }
        // Content is set first so every findViewById below searches this layout.
        dialog.setContentView(layoutId);
        if (nickNameItemId == 0) {
            nickNameItemId = ResourceUtil.getViewId(appContext, "payment_options_order_details_nick_name_item");
        }
        if (tradeIdItemId == 0) {
            tradeIdItemId = ResourceUtil.getViewId(appContext, "payment_options_order_details_trade_id_item");
        }
        if (gameNameItemId == 0) {
            gameNameItemId = ResourceUtil.getViewId(appContext, "payment_options_order_details_game_name_item");
        }
        if (roleNameItemId == 0) {
            roleNameItemId = ResourceUtil.getViewId(appContext, "payment_options_order_details_role_name_item");
        }
        if (amazonLayoutId == 0) {
            amazonLayoutId = ResourceUtil.getViewId(appContext, "payment_options_pay_type_amazon_rl");
        }
        if (googleLayoutId == 0) {
            googleLayoutId = ResourceUtil.getViewId(appContext, "payment_options_pay_type_google_rl");
        }
        if (otherLayoutId == 0) {
            otherLayoutId = ResourceUtil.getViewId(appContext, "payment_options_pay_type_other_rl");
        }

        nickNameItem = (UnlockOrderInfoItem) dialog.findViewById(nickNameItemId);
        // The nickname comes from the SessionInfo singleton, not from the order, while the other
        // three rows read orderInfo.
        nickNameItem.setValueTvContent(SessionInfo.getInstance().getNickname());

        tradeIdItem = (UnlockOrderInfoItem) dialog.findViewById(tradeIdItemId);
        tradeIdItem.setValueTvContent(orderInfo.cpTradeSn);

        gameNameItem = (UnlockOrderInfoItem) dialog.findViewById(gameNameItemId);
        gameNameItem.setValueTvContent(orderInfo.gameName);

        roleNameItem = (UnlockOrderInfoItem) dialog.findViewById(roleNameItemId);
        // Server and role share one row: serverName "S1" and roleName "Hero" show as "S1 | Hero".
        // By Java string concatenation, a null part appears as the text null.
        roleNameItem.setValueTvContent(orderInfo.serverName + " | " + orderInfo.roleName);

        amazonLayout = (RelativeLayout) dialog.findViewById(amazonLayoutId);
        // Each choice row is given the id name of its go image and the drawable names
        // unlock_binding_goto and unlock_binding_goto_pressed, the same pair for all three rows.
        SelectorUtil.setTouchImageDrawable(appContext,
                amazonLayout, "payment_options_pay_type_amazon_go_iv", "unlock_binding_goto", "unlock_binding_goto_pressed");
        amazonLayout.setOnClickListener(this);

        googleLayout = (RelativeLayout) dialog.findViewById(googleLayoutId);
        SelectorUtil.setTouchImageDrawable(appContext,
                googleLayout, "payment_options_pay_type_google_go_iv", "unlock_binding_goto", "unlock_binding_goto_pressed");
        googleLayout.setOnClickListener(this);

        otherLayout = (RelativeLayout) dialog.findViewById(otherLayoutId);
        SelectorUtil.setTouchImageDrawable(appContext,
                otherLayout, "payment_options_pay_type_other_go_iv", "unlock_binding_goto", "unlock_binding_goto_pressed");
        otherLayout.setOnClickListener(this);
    }

    @Override
    protected void bindPresenter() {

    }

    @Override
    protected void saveInput() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void cancelRequest() {

    }

    @Override
    public void onError(int errorCode, SdkError error) {

    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {

    }

    @Override
    public void onClick(View view) {
        // Rows are matched by identity with the fields set in initViews; other views are ignored.
        if (googleLayout == view) {
            dismissDialog();
            startGooglePay();
        } else if (otherLayout == view) {
            dismissDialog();
            openOtherPay();
        } else if (amazonLayout == view) {
            // Unlike the other two branches, the Amazon purchase is started before the dialog is
            // dismissed.
            startAmazonPay();
            dismissDialog();
        }
    }

    private void startAmazonPay() {
        // SystemClock.currentThreadTimeMillis counts the milliseconds this thread has been
        // running, and the fixed suffix is appended as text, so a reading of 1500 gives the trade
        // id "15008888".
        String tradeId = SystemClock.currentThreadTimeMillis() + "8888";
        AmazonLoginHelper.getInstance().purchase(activity, tradeId, orderInfo.thirdGoodsId, callback);
    }

    private void startGooglePay() {
        OrderPlacer.placeOrder(activity, orderInfo, callback);
    }

    private void openOtherPay() {
        // A null or empty URL falls back to ApiUrls.PAY_LIST_URL, which is stored back into the
        // field.
        if (TextUtils.isEmpty(url)) {
            url = ApiUrls.PAY_LIST_URL;
        }
        // The URL is built off the main thread, the dialog is shown on it
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads activity, orderInfo and url when the thread runs; newUrl is final so the
                // UI runnable can capture it.
                final String newUrl = new ThirdPartyUrlBuilder(activity, orderInfo, url).buildUrl();
                Logger.logError("newUrl = " + newUrl);
                // runOnUiThread queues the dialog onto the main thread, where Android views must
                // be created and shown.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ThirdPayDialog(appContext, activity, newUrl, callback).show();
                    }
                });
            }
        }).start();
    }

    private void dismissDialog() {
        // Guarded so that a null or already hidden dialog is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
