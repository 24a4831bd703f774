/*
 * Lets the user pick how to pay for one order inside a PayChooseDialog, with a Google row and an
 * other-payment row. initViews sets the dialog content, finds both rows and registers this layout
 * as their click listener. onClick then dismisses the dialog and starts the chosen flow. The
 * Google flow hands the activity, order and callback to OrderPlacer.placeOrder. The other flow
 * opens a ThirdPayDialog at a URL that ThirdPartyUrlBuilder derives from the order and the given
 * URL. bindPresenter and the state and request hooks are empty, so no presenter is attached.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.model.PayData;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.request.ThirdPartyUrlBuilder;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.storage.OrderPlacer;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.PayChooseDialog;
import com.belvilio.sdk.view.dialog.ThirdPayDialog;

public class PayChooseLayout extends BaseLayout {

    private PayChooseDialog dialog;
    private Activity activity;
    private PayData orderInfo;
    /**
     * May be null or empty; openWebPay then replaces it with ApiUrls.PAY_LIST_URL, and the
     * replacement stays in the field for any later click.
     */
    private String url;
    private UnlockInterface.Callback<String> callback;

    private RelativeLayout googleLayout;
    private LinearLayout otherLayout;

    private int layoutId;
    private int googleItemId;
    private int otherItemId;

    public PayChooseLayout(PayChooseDialog dialog, Activity activity, PayData orderInfo, String url, UnlockInterface.Callback<String> callback) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void initViews() {
        // Resource ids are looked up by name only once; a zero id means not yet resolved, so later
        // calls to initViews reuse the cached value.
        if (layoutId == 0) {
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_pay_choose");
        }
        // The content must be set before the findViewById calls below, since the rows are looked
        // up in this layout.
        dialog.setContentView(layoutId);
        if (googleItemId == 0) {
            googleItemId = ResourceUtil.getViewId(appContext, "pay_choose_google_rl");
        }
        if (otherItemId == 0) {
            otherItemId = ResourceUtil.getViewId(appContext, "pay_choose_other_ll");
        }

        googleLayout = (RelativeLayout) dialog.findViewById(googleItemId);
        otherLayout = (LinearLayout) dialog.findViewById(otherItemId);

        SelectorUtil.setTouchBackgroundColor(appContext,
                googleLayout, "unlock_pay_choose_title_bg_color", "");
        googleLayout.setOnClickListener(this);

        SelectorUtil.setTouchBackground(appContext, otherLayout, "unlock_pay_choose_title_bg_color");
        otherLayout.setOnClickListener(this);

        setDialogText(dialog, "pay_choose_title_tv", "unlock_pay_choose_title_text");
        setDialogText(dialog, "pay_choose_content_tv", "unlock_pay_choose_content_text");
        setDialogText(dialog, "pay_choose_other_tv", "unlock_pay_choose_other_text");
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
        // Views are matched by identity against the rows found in initViews; clicks from any other
        // view do nothing.
        if (googleLayout == view) {
            dismissDialog();
            launchPay();
        } else if (otherLayout == view) {
            dismissDialog();
            openWebPay();
        }
    }

    private void launchPay() {
        OrderPlacer.placeOrder(activity, orderInfo, callback);
    }

    private void openWebPay() {
        if (TextUtils.isEmpty(url)) {
            url = ApiUrls.PAY_LIST_URL;
        }
        // The URL is built on the thread that delivered the click, and the same callback is handed
        // on to the new dialog.
        String newUrl = new ThirdPartyUrlBuilder(activity, orderInfo, url).buildUrl();
        Logger.logError("newUrl = " + newUrl);
        new ThirdPayDialog(appContext, activity, newUrl, callback).show();
    }

    private void dismissDialog() {
        // Only dismisses a dialog that exists and is showing, so a second call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
