/*
 * Shows a form that binds the session in the given LoginResult to a username and password, inside
 * the LoginDialog that owns it. initViews inflates the layout into the dialog and points the
 * widgets' listeners at this object. It then calls restoreState, which refills the kept username,
 * focuses a field and opens the saved-account popup. The login button validates both fields and
 * requires the terms checkbox, then asks LoginPresenter to bind using the result's token. The
 * presenter answers through onResult or onError; going to signup detaches the presenter and keeps
 * the typed username first.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.adapter.UsernameDropAdapter;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.presenter.LoginPresenter;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.FormValidator;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.TipsDialog;
import com.belvilio.sdk.view.popup.SpinnerPopWindow;
import com.belvilio.sdk.view.widget.UnlockEditText;
import com.belvilio.sdk.view.widget.UnlockTermServiceView;

/**
 * 账号绑定界面
 */
public class AccountBindingLayout extends BaseLayout
        implements UnlockEditText.OnEtDropListener,
        UnlockEditText.OnEtFocusChangeListener,
        UnlockTermServiceView.OnTvClickListener {

    private TextView registerTv;
    private UnlockEditText usernameEt;
    private UnlockEditText pwdEt;
    private Button loginBtn;
    private UnlockTermServiceView termServiceView;
    private TextView backToGameTv;

    private LoginPresenter presenter;
    private LoginDialog dialog;
    private Activity hostActivity;
    /**
     * Result of the earlier login: its token goes with the bind request, and it is passed on to
     * the dialog when switching to signup.
     */
    private LoginResult loginInfo;
    /**
     * Rebuilt on every restoreState; onEtDrop uses it, so restoreState must have run before the
     * drop arrow is pressed.
     */
    private SpinnerPopWindow accountPopup;

    public AccountBindingLayout(LoginDialog dialog, Activity activity,
                                LoginResult loginResult) {
        super(activity);
        this.dialog = dialog;
        this.hostActivity = activity;
        this.loginInfo = loginResult;
    }

    /**
     * Ids are resolved by name on first use and cached; 0 means not yet resolved, so a later
     * initViews on the same object skips the lookups.
     */
    private int layoutResId;
    private int registerTvId;
    private int usernameEtId;
    private int pwdEtId;
    private int loginBtnId;
    private int termTvId;
    private int backToGameTvId;

    @Override
    protected void initViews() {
        if(0 == layoutResId) {
            layoutResId =
                    ResourceUtil.getLayoutId(appContext, "unlock_layout_accountbinding");
        }
        // The content view must be set before the findViewById calls below, because the views are
        // taken from this layout.
        dialog.setContentView(layoutResId);

        if(0 == registerTvId) {
            registerTvId =
                    ResourceUtil.getViewId(appContext, "accountbinding_register_tv");
        }
        if(0 == usernameEtId) {
            usernameEtId =
                    ResourceUtil.getViewId(appContext, "accountbinding_username_et");
        }
        if(0 == pwdEtId) {
            pwdEtId =
                    ResourceUtil.getViewId(appContext, "accountbinding_pwd_et");
        }
        if(0 == loginBtnId) {
            loginBtnId =
                    ResourceUtil.getViewId(appContext, "accountbinding_login_btn");
        }
        if(0 == termTvId) {
            termTvId =
                    ResourceUtil.getViewId(appContext, "accountbinding_term_tv");
        }
        if(0 == backToGameTvId) {
            backToGameTvId =
                    ResourceUtil.getViewId(appContext, "accountbinding_backtogame_tv");
        }

        registerTv = (TextView) dialog.findViewById(registerTvId);
        usernameEt = (UnlockEditText) dialog.findViewById(usernameEtId);
        pwdEt = (UnlockEditText) dialog.findViewById(pwdEtId);
        loginBtn = (Button) dialog.findViewById(loginBtnId);
        termServiceView = (UnlockTermServiceView)dialog.findViewById(termTvId);
        backToGameTv = (TextView) dialog.findViewById(backToGameTvId);

        registerTv.setOnClickListener(this);
        usernameEt.setOnEtDropListener(this);
        usernameEt.setOnEtFocusChangeListener(this);
        pwdEt.setOnEtFocusChangeListener(this);
        loginBtn.setOnClickListener(this);
        termServiceView.setOnTvClickListener(this);
        backToGameTv.setOnClickListener(this);

        usernameEt.setActivity(hostActivity);

        setDialogText(dialog, "accountbinding_login_tv", "unlock_login_tv_title");
        registerTv.setText(ResourceUtil.getStringId(hostActivity, "unlock_register_tv_title"));
        usernameEt.setInputHint(hostActivity.getString(
                ResourceUtil.getStringId(hostActivity, "unlock_user_et_hint")));
        pwdEt.setInputHint(hostActivity.getString(
                ResourceUtil.getStringId(hostActivity, "unlock_password_et_hint")));
        loginBtn.setText(ResourceUtil.getStringId(hostActivity, "unlock_accountbinding_button_content"));
        loginBtn.setTextColor(SelectorUtil.createSelectorColorList(hostActivity,
                "unlock_white", "unlock_pressed_orange"));
        backToGameTv.setText(ResourceUtil.getStringId(hostActivity, "unlock_binding_tv_back"));
        backToGameTv.setTextColor(SelectorUtil.createSelectorColorList(hostActivity,
                "unlock_term_begin_color", "unlock_term_begin_pressed_color"));

        // Runs last because it writes into the edit texts and anchors the popup to usernameEt,
        // which must already be bound.
        restoreState();

    }

    @Override
    protected void bindPresenter() {
        // One presenter is reused across reattachments; attachView still runs each time because
        // goToRegister and onResult detach it.
        if(null == presenter) {
            presenter = new LoginPresenter(appContext);
        }
        presenter.attachView(this);
    }

    @Override
    public void onError(int requestCode, SdkError error) {
        // Dispatch on the error code: a null response shows a network toast, a cancel is only
        // logged, a password error opens the tips dialog, and any other code toasts the server
        // message.
        if (SDKConstants.NULL_FLAG == error.getCode()) {
            DebugLog.logWarn("response is null");
            ToastUtil.showResToast(appContext, "unlock_network_error");
        } else if (SDKConstants.CANCEL_FLAG == error.getCode()) {
            DebugLog.logWarn("user cancel the task");
        } else if (SDKConstants.PASSWORD_ERROR_FLAG == error.getCode()) {
            TipsDialog.getInstance(activity, dialog).showTipsLayout(true)
                    .show();
        } else {
            ToastUtil.showText(appContext, error.getMessage());
        }
    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {
        DebugLog.logInfo("login successfully, so dismiss the dialog");

        // Detaching first stops further presenter callbacks reaching this layout once the dialog
        // moves on; the cast expects the bind reply to be a LoginResult.
        presenter.detachView(this);
        dialog.handleLoginResult((LoginResult) response);
    }

    @Override
    public void onClick(View view) {
        if(registerTv == view) {
            goToRegister();
        } else if(loginBtn == view) {
            login();
        } else if(backToGameTv == view) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Back-to-game reports success to the dialog with code 0, then closes it, without
            // sending a bind request.
            dialog.reportSuccess(0, "");
            dialog.dismiss();
        }
    }

    private void goToRegister() {
        // Detach before leaving so a reply still in flight does not reach this hidden layout;
        // saveInput keeps the typed username for a later restoreState on this instance.
        presenter.detachView(this);
        saveInput();
        dialog.showSignupLayout(loginInfo);
    }

    private void login() {
        String user = usernameEt.getInputText();
        String pwd = pwdEt.getInputText();
        // The validators show their own toasts, so a failure needs nothing more here; the terms
        // checkbox is checked only once both fields pass.
        if(validateAccount(user, pwd)) {
            if(termServiceView.isTermIvClicked()) {
                presenter.unlockBinding(user, pwd, loginInfo.getToken());
            } else {
                ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
            }
        }
    }

    /**
     * The password is checked only when the username passes, so at most one format toast appears
     * per press.
     */
    private boolean validateAccount(String username, String password) {
        if(validateUsername(username)) {
            return validatePassword(password);
        } else {
            return false;
        }
    }

    private boolean validateUsername(String username) {
        // The check runs on the trimmed text, but login sends the untrimmed input, so " bob "
        // passes validation and is sent with its spaces.
        if(!FormValidator.isValidUsername(username.trim())) {
            ToastUtil.showResToast(appContext, "unlock_login_username_format_error");
            return false;
        }
        return true;
    }

    private boolean validatePassword(String password) {
        if(!FormValidator.isValidPassword(password.trim())) {
            ToastUtil.showResToast(appContext, "unlock_login_password_format_error");
            return false;
        }
        return true;
    }

    /**
     * username holds the text kept by saveInput or the account last picked in the popup;
     * focusedField holds "username" or "pwd" from focus events and decides which field
     * restoreState focuses.
     */
    private String username;
    private String focusedField;
    @Override
    protected void saveInput() {
        username = usernameEt.getInputText();
    }

    @Override
    protected void restoreState() {
        if(!TextUtils.isEmpty(username)) {
            usernameEt.setInputText(username);
        }
        pwdEt.setPwdOn();

        // Any value other than "pwd", including null on the first show, focuses the username
        // field.
        if("pwd".equals(focusedField)) {
            pwdEt.requestEtFocus();
        } else {
            usernameEt.requestEtFocus();
        }

        showAccountPopup();
    }

    @Override
    protected void cancelRequest() {
        presenter.cancel(1);
    }

    private void showAccountPopup() {
        // A new popup replaces any earlier one on each call and is shown against usernameEt
        // straight away.
        accountPopup = new SpinnerPopWindow(hostActivity);
        accountPopup.showWithSelection(usernameEt, 0);
        accountPopup.setItemSelectListener(new UsernameDropAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(String accountName) {
                usernameEt.setInputText(accountName);
                username = accountName;
                // Picking an account fills the username and reads its stored password; with none
                // stored a toast is shown and the password field is emptied, otherwise the stored
                // password is filled in.
                String accountPwd = AccountStore.getAccountPassword(hostActivity, accountName);
                if(TextUtils.isEmpty(accountPwd)) {
                    ToastUtil.showResToast(appContext, "unlock_alidation_information_expired");
                    pwdEt.setInputText("");
                    pwdEt.setPwdOn();
                } else {
                    Logger.logDebug("accountPwd found");
                    pwdEt.setAutoPwdOn();
                    pwdEt.setInputText(accountPwd);
                    pwdEt.setPwdOff();
                }
            }
        });
    }

    @Override
    public void onEtDrop(View view, boolean isDrop) {
        // Sizes the popup to the username field's current width before showing it under that
        // field.
        accountPopup.setWidth(usernameEt.getWidth());
        accountPopup.showAsDropDown(usernameEt);
        accountPopup.showWithSelection(usernameEt, 0);
    }

    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {
        // Only gains of focus are recorded, so focusedField keeps the last focused field even
        // after focus leaves both.
        if(usernameEt == view) {
            if(hasFocus) {
                focusedField = "username";
            }
        } else if(pwdEt == view) {
            if(hasFocus) {
                focusedField = "pwd";
            }
        }
    }

    @Override
    public void onTvClick(View view) {
        // The terms dialog sets or clears termServiceView's checked state, which login reads
        // before sending.
        openTermsDialog(hostActivity, termServiceView);
    }
}
