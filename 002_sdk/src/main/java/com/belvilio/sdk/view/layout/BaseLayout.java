/*
 * Common base for the layouts a login dialog shows in turn: attachDialog hides the soft keyboard,
 * then runs the subclass's initViews and bindPresenter in that order. It implements the
 * ViewCallback open and close hooks by showing and dismissing one cancelable LoadingView whose
 * cancel calls cancelRequest. It also offers helpers to set a text by resource name and to open
 * the terms page. Subclasses supply view setup, presenter binding, input saving and state
 * restoring.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SoftKeyboardUtil;
import com.belvilio.sdk.view.ViewCallback;
import com.belvilio.sdk.view.dialog.WebDialog;
import com.belvilio.sdk.view.widget.LoadingView;
import com.belvilio.sdk.view.widget.UnlockTermServiceView;

import java.util.Locale;

/**
 * UI界面主干
 */

public abstract class BaseLayout
        implements View.OnClickListener, ViewCallback {

    protected Activity activity;
    protected Context appContext;

    public BaseLayout(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    public void attachDialog(Dialog dialog) {
        SoftKeyboardUtil.hideKeyboardForView(activity, dialog.getWindow().getDecorView());
        // initViews must run before bindPresenter so the views exist before the presenter is
        // attached.
        initViews();
        bindPresenter();
    }

    protected abstract void initViews();

    protected abstract void bindPresenter();

    private LoadingView loadingView;
    @Override
    public void onOpen() {
        // The loader is built once and reused; when the user cancels it, cancelRequest stops the
        // pending request.
        if(null == loadingView) {
            loadingView = new LoadingView(activity, true);
            loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRequest();
                }
            });
        }
        if(!activity.isFinishing()) {
            loadingView.show();
        }
    }

    @Override
    public void onClose() {
        if(null != loadingView) {
            loadingView.dismiss();
        }
    }

    public void setDialogText(Dialog dialog, String viewName, String textName) {
        ((TextView)dialog.findViewById(ResourceUtil.getViewId(appContext, viewName)))
                .setText(ResourceUtil.getStringId(appContext, textName));
    }

    public void openTermsDialog(Activity activity, final UnlockTermServiceView termView) {
        // 打开服务协议
        String language = Locale.getDefault().toString().toLowerCase();
        String termsUrl = ApiUrls.TERMS_URL + "&language="+language;
        Logger.logDebug("openTermsAndServiceWebView= " + termsUrl);
        // A successful load checks the terms box, a failure clears it, and a cancel leaves it
        // unchanged.
        WebDialog.getInstance(activity)
                .load(termsUrl, new UnlockInterface.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        termView.setTermIvClicked();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        termView.setTermIvUnClicked();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    protected abstract void saveInput();

    protected abstract void restoreState();

    /**
     * 主动取消网络请求
     */
    protected abstract void cancelRequest();
}
