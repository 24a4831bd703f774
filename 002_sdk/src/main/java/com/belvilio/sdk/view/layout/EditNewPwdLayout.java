/*
 * Lets the user enter and confirm a new password inside the LoginDialog. restoreState shows the
 * email the dialog holds. The confirm button needs a pending verify code from the dialog,
 * identical text in both fields and a valid password format, then asks EditPwdPresenter to change
 * the password with that code. The code is cleared from the dialog as soon as the request is sent,
 * and a success reply reaches the dialog as an AuthResponse.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.AuthResponse;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.presenter.EditPwdPresenter;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.FormValidator;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.widget.UnlockEditText;

/**
 * 设置新密码界面
 */

public class EditNewPwdLayout extends BaseLayout{

    private ImageView backIv;
    private UnlockEditText newPwdEt;
    private UnlockEditText confirmPwdEt;
    private TextView bindingEmailTv;
    private Button confirmBtn;

    private EditPwdPresenter presenter;
    private LoginDialog dialog;

    public EditNewPwdLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    /**
     * Ids are resolved by name once and cached, 0 meaning unresolved.
     */
    private int layoutResId;
    private int backIvId;
    private int newPwdEtId;
    private int confirmPwdEtId;
    private int bindingEmailTvId;
    private int confirmBtnId;

    @Override
    protected void initViews() {
        if(0 == layoutResId) {
            layoutResId = ResourceUtil.getLayoutId(appContext, "unlock_layout_editnewpwd");
        }
        // Set before the findViewById calls so the views come from this layout.
        dialog.setContentView(layoutResId);
        if(0 == backIvId) {
            backIvId = ResourceUtil.getViewId(appContext, "editnewpwd_back_iv");
        }
        if(0 == newPwdEtId) {
            newPwdEtId = ResourceUtil.getViewId(appContext, "editnewpwd_inputpassword_et");
        }
        if(0 == confirmPwdEtId) {
            confirmPwdEtId = ResourceUtil.getViewId(appContext, "editnewpwd_confirmpassword_et");
        }
        if(0 == bindingEmailTvId) {
            bindingEmailTvId =
                    ResourceUtil.getViewId(appContext, "editnewpwd_bindingemail_tv");
        }
        if(0 == confirmBtnId) {
            confirmBtnId = ResourceUtil.getViewId(appContext, "editnewpwd_confirmchange_btn");
        }

        backIv = (ImageView) dialog.findViewById(backIvId);
        bindingEmailTv = (TextView) dialog.findViewById(bindingEmailTvId);
        newPwdEt = (UnlockEditText) dialog.findViewById(newPwdEtId);
        confirmPwdEt = (UnlockEditText) dialog.findViewById(confirmPwdEtId);
        confirmBtn = (Button) dialog.findViewById(confirmBtnId);
        backIv.setOnClickListener(this);
        bindingEmailTv.setOnClickListener(this);
        confirmBtn.setTextColor(SelectorUtil.createSelectorColorList(activity,
                    "unlock_white", "unlock_pressed_orange"));
        confirmBtn.setOnClickListener(this);

        setDialogText(dialog, "editnewpwd_title_tv", "unlock_login_tv_title");
        setDialogText(dialog, "editnewpwd_mail_tv", "unlock_mail");
        bindingEmailTv.setText(ResourceUtil.getStringId(appContext, "unlock_mail_content"));
        newPwdEt.setInputHint(appContext.getString(ResourceUtil.getStringId(appContext, "unlock_password_et_hint")));
        confirmPwdEt.setInputHint(appContext.getString(ResourceUtil.getStringId(appContext, "unlock_password_et_hint")));
        confirmBtn.setText(ResourceUtil.getStringId(appContext, "unlock_editnewpwd_btn_comfirmchange"));

        // Called last so the email text view is already bound.
        restoreState();

    }

    @Override
    protected void bindPresenter() {
        if(null == presenter) {
            presenter = new EditPwdPresenter(appContext);
        }
        presenter.attachView(this);
    }

    @Override
    public void onError(int requestCode, SdkError error) {
        // Same dispatch as the other layouts but without a password-error case; a cancel is only
        // logged.
        if (SDKConstants.NULL_FLAG == error.getCode()) {
            DebugLog.logWarn("response is null");
            ToastUtil.showResToast(appContext, "unlock_network_error");
        } else if (SDKConstants.CANCEL_FLAG == error.getCode()) {
            DebugLog.logWarn("user cancel the task");
        } else {
            ToastUtil.showText(appContext, error.getMessage());
        }
    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {
        DebugLog.logInfo("edit pwd successfully, so dismiss the dialog's content view");

        // Detached before handing the reply over so later callbacks skip this layout; the cast
        // expects an AuthResponse.
        this.presenter.detachView(this);
        dialog.handleResponse((AuthResponse) response);
    }

    @Override
    public void onClick(View view) {
        if(backIv == view) {
            goBack();
        } else if(confirmBtn == view) {
            confirmChange();
        }
    }

    private void goBack() {
        // Detaching before switching keeps replies to a pending request from reaching this layout.
        presenter.detachView(this);
        dialog.showAccountLayout();
    }

    private void confirmChange() {
        String code = dialog.getPendingVerifyCode();

        // With no pending code the press does nothing at all: no toast and no request.
        if(TextUtils.isEmpty(code)) {
            return;
        }

        String firstPwd = newPwdEt.getInputText();
        String secondPwd = confirmPwdEt.getInputText();
        // The raw texts are compared exactly before any trimming, so "abc123" and "abc123 " count
        // as a mismatch; the format is checked only after they match.
        if(firstPwd.equals(secondPwd)) {
            if(validatePassword(firstPwd)) {
                presenter.editPassword(firstPwd, code);
                // Cleared right after sending, so a second press before the dialog holds a new
                // code returns at the empty check above.
                dialog.clearPendingVerifyCode();
            }
        } else {
            ToastUtil.showResToast(appContext, "unlock_password_notmatch_content");
        }
    }

    private boolean validatePassword(String password) {
        // The format check runs on the trimmed text, but the untrimmed text is what gets sent.
        if(!FormValidator.isValidPassword(password.trim())) {
            ToastUtil.showResToast(appContext, "unlock_login_password_format_error");
            return false;
        }
        return true;
    }

    @Override
    protected void saveInput() {
        // do nothing
    }

    @Override
    protected void restoreState() {
        // Replaces the fixed mail text set in initViews with the email taken from the dialog on
        // each restore.
        String email = dialog.takePendingEmail();
        bindingEmailTv.setText(email);
    }

    @Override
    protected void cancelRequest() {
        presenter.cancel(1);
    }
}
