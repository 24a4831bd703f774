/*
 * Runs the SDK's login flow in one full-screen dialog per Activity. It swaps in login, register,
 * binding, password and account-switch layouts, and each layout attaches itself to this dialog.
 * setCallback starts the flow: it stores the caller's callback and picks the first layout. Layouts
 * report back through handleLoginResult and handleResponse, which either open the next layout or
 * end the flow with reportSuccess and dismiss, while reportFailure passes errors on. The pending
 * token, verify code and email fields carry values between the steps of the password and
 * email-binding flows, and onStopDismiss followed by onStartShow hides the dialog and later
 * restores it.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.AuthResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.storage.DialogShowHelper;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.PrefsUtil;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.SoftKeyboardUtil;
import com.belvilio.sdk.view.layout.AccountBindingLayout;
import com.belvilio.sdk.view.layout.AutoLoginLayout;
import com.belvilio.sdk.view.layout.EditNewPwdLayout;
import com.belvilio.sdk.view.layout.LogInfoLayout;
import com.belvilio.sdk.view.layout.LoginLayout;
import com.belvilio.sdk.view.layout.RegisterLayout;
import com.belvilio.sdk.view.layout.SelectBindingLayout;
import com.belvilio.sdk.view.layout.SignupLayout;
import com.belvilio.sdk.view.layout.SwitchLoginLayout;

public class LoginDialog extends Dialog {
    private static LoginDialog instance = null;
    private Activity activity = null;
    private AutoLoginLayout autoLoginLayout = null;
    private LoginLayout accountLayout = null;
    private RegisterLayout registerLayout = null;
    private SelectBindingLayout selectBindingLayout = null;
    private EditNewPwdLayout editNewPwdLayout = null;
    private AccountBindingLayout accountBindingLayout = null;
    private SignupLayout signupLayout = null;
    private UnlockInterface.Callback<String> callback = null;
    private SwitchLoginLayout switchLoginLayout = null;
    public TipsDialog lifecycleListener = null;
    /**
     * True when the dialog was not showing at the last onStopDismiss or has never been hidden by
     * it, which makes onStartShow do nothing; starting true means onStartShow alone never opens
     * the dialog.
     */
    private boolean finished = true;

    /**
     * Returns the one shared dialog. Below API 17 the destroyed check cannot run, so an instance
     * tied to a finished Activity is kept.
     */
    public static LoginDialog getInstance(Activity activity) {
        // A dialog whose Activity is destroyed can no longer show; one for the Activity given takes its place.
        if (instance != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && instance.activity.isDestroyed()) {
            instance = null;
        }
        // Double-checked creation under the class lock. A live instance is returned as it is,
        // still bound to the Activity it was created with, even when a different Activity is
        // passed.
        if (instance == null) {
            synchronized (LoginDialog.class) {
                if (instance == null) {
                    instance = new LoginDialog(activity);
                }
            }
        }
        return instance;
    }

    private LoginDialog(Activity activity) {
        // Full-screen translucent theme with no title. Together with the empty onBackPressed,
        // neither outside taps nor the back key close the dialog.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCanceledOnTouchOutside(false);
        this.activity = activity;
    }

    @Override
    public void show() {
        super.show();
        // Every display, including a re-show from onStartShow, is reported to DialogShowHelper
        // with the host Activity.
        DialogShowHelper.onDialogShow(activity);

    }

    public void onStartShow() {
        Logger.logDebug("LoginDialog onStartShow() isFinish = " + finished);
        // Only re-shows a dialog that onStopDismiss hid while it was visible, then calls
        // lifecycleListener's startShow.
        if (!finished) {
            this.show();
            if (lifecycleListener != null) lifecycleListener.startShow();
        }
    }

    public void onStopDismiss() {
        Logger.logDebug("LoginDialog onStopDismiss() isShowing = " + this.isShowing());
        // Hides with super.dismiss() and marks finished false so the next onStartShow brings the
        // dialog back; if it was already hidden, finished becomes true and onStartShow leaves it
        // closed.
        if (this.isShowing()) {
            if (lifecycleListener != null) lifecycleListener.stopDismiss();
            finished = false;
            super.dismiss();
        } else {
            finished = true;
        }
    }

    /**
     * Needed before the dialog has any content: it stores the callback and at once picks the first
     * layout through autoLogin, returning this for chaining.
     */
    public LoginDialog setCallback(UnlockInterface.Callback<String> callback) {
        this.callback = callback;
        autoLogin();
        return this;
    }

    private void autoLogin() {
        // Example: a stored login type of 2 on first use sets the persistent AutoLoginComplete
        // flag and shows the auto-login layout; each later call with type 2 goes to the account
        // login layout, as does any value outside 1 to 4.
        int accountSize = AccountStore.getLoginType(activity);
        boolean autoLoginState = PrefsUtil.getBoolean(activity, "AutoLoginComplete", false);
        if (accountSize >= 1 && accountSize <= 4) {
            // 自动登录只进行一次
            if (!autoLoginState) {
                PrefsUtil.putBoolean(activity, "AutoLoginComplete", true);
                showAutoLoginLayout();
            } else {
                showAccountLayout();
            }
        } else {
            showAccountLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction()) {
            // Lifting a finger anywhere the dialog gets the touch hides the soft keyboard before
            // normal touch handling runs.
            SoftKeyboardUtil.hideKeyboardForView(activity, this.getWindow().getDecorView());
        }

        return super.onTouchEvent(event);
    }

    /**
     * 自动登录
     */
    public void showAutoLoginLayout() {
        // Most layouts are built on first request and then reused, so their state survives
        // switching; attachDialog puts the layout into this dialog.
        if (this.autoLoginLayout == null) {
            this.autoLoginLayout = new AutoLoginLayout(this, activity);
        }
        this.autoLoginLayout.attachDialog(this);
    }

    /**
     * 账号登录
     */
    public void showAccountLayout() {
        if (this.accountLayout == null) {
            this.accountLayout = new LoginLayout(this, activity);
        }
        this.accountLayout.attachDialog(this);
    }

    public void showRegisterLayout() {
        if (this.registerLayout == null) {
            this.registerLayout = new RegisterLayout(this, activity);
        }
        this.registerLayout.attachDialog(this);
    }

    public void showLogInfoLayout() {
        // Unlike most layouts, a new log info layout is built on every call.
        final LogInfoLayout logInfoLayout = new LogInfoLayout(this, activity);
        logInfoLayout.attachDialog(this);
    }

    public void showSelectBindingLayout(LoginResult result) {
        // The LoginResult is used only when the layout is first built; later calls reuse that
        // layout with its first result, as the account binding and signup layouts also do.
        if (this.selectBindingLayout == null) {
            this.selectBindingLayout = new SelectBindingLayout(this, activity, result);
        }
        this.selectBindingLayout.attachDialog(this);
    }

    public void showSwitchLoginLayout(String token, String nickname, String bindMail) {
        // Rebuilt on every call so it shows the token, nickname and bound email of the latest
        // call.
        switchLoginLayout = new SwitchLoginLayout(this, activity, token, nickname, bindMail);
        this.switchLoginLayout.attachDialog(this);
    }

    public void showAccountBindingLayout(LoginResult result) {
        if (this.accountBindingLayout == null) {
            this.accountBindingLayout = new AccountBindingLayout(this, activity, result);
        }
        this.accountBindingLayout.attachDialog(this);
    }

    public void showSignupLayout(LoginResult result) {
        if (this.signupLayout == null) {
            this.signupLayout = new SignupLayout(this, activity, result);
        }
        this.signupLayout.attachDialog(this);
    }

    public void showEditNewPwdLayout() {
        if (this.editNewPwdLayout == null) {
            this.editNewPwdLayout = new EditNewPwdLayout(this, activity);
        }
        this.editNewPwdLayout.attachDialog(this);
    }

    String loginToken = "";

    /**
     * With no callback set, every result goes straight to reportSuccess, which then sends nothing,
     * and the dialog closes. Otherwise the token is kept as loginToken for reportSuccess(0, ...)
     * and the login type string picks the next step: "4" checks the stored guest id, "1" shows the
     * switch layout with the bound email, "2" or "3" show it with bind "false", and any other type
     * ends with reportSuccess(1, token).
     */
    public void handleLoginResult(LoginResult result) {
        if (this.callback != null) {
            this.loginToken = result.getToken();
            if (result.getLoginType().equals("4")) {
                // The stored guest id defaults to the new id, so the first guest login reads old
                // equal to new and goes to the binding choice. The new id and API URL are saved
                // before comparing, so the next call compares against this one.
                String oldUserId = PrefsUtil.getString(activity, "GuestUserId", result.getUserId());

                PrefsUtil.putString(activity, "GuestUserId", result.getUserId());
                String oldApiUrl = PrefsUtil.getString(this.activity, "GuestApiUrl", ApiUrls.THIRD_LOGIN_URL);
                String newApiUrl = ApiUrls.THIRD_LOGIN_URL;
                PrefsUtil.putString(activity, "GuestApiUrl", ApiUrls.THIRD_LOGIN_URL);
                //游客登录 判断uid是否一致
                if (!TextUtils.isEmpty(oldUserId)) {
                    if (oldUserId.equals(result.getUserId())) {
                        showSelectBindingLayout(result);
                        return;
                    }
                    // A different user id goes to the binding choice only when the stored API URL
                    // differs. Otherwise the tips dialog opens and control falls through to
                    // reportSuccess and dismiss below; an empty stored id takes that path
                    // directly.
                    Logger.logError("User_Id 已更改 old = " + oldUserId + " new = " + result.getUserId());

                    // The old URL defaults to THIRD_LOGIN_URL and the new one is always that
                    // constant, so this branch is taken only when a different URL was stored
                    // earlier.
                    if (!oldApiUrl.equals(newApiUrl)) {
                        showSelectBindingLayout(result);
                        return;
                    }
                    //弹窗提示
                    TipsDialog.getInstance(this.activity, this).showTipsLayout(false).show();
                }
            } else {
                if (result.getLoginType().equals("1")) {
                    Logger.logError("!!mNickname = " + result.getNickname());

                    String token = result.getToken();
                    String nickname = result.getNickname();
                    String bind = result.getBindMail();
                    this.showSwitchLoginLayout(token, nickname, bind);
                    return;
                } else if (result.getLoginType().equals("2") || result.getLoginType().equals("3")) {
                    Logger.logError("!!Third mNickname = " + result.getNickname());

                    String token = result.getToken();
                    String nickname = result.getNickname();
                    String bind = "false";
                    this.showSwitchLoginLayout(token, nickname, bind);
                    return;
                }
            }
        }

        // Reached by guest logins that did not return early, by login types other than 1 to 4, and
        // whenever no callback is set; code 1 makes reportSuccess send this token rather than
        // loginToken.
        this.reportSuccess(1, result.getToken());
        this.dismiss();
    }

    String pendingToken;
    String pendingVerifyCode;
    String pendingEmail;

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric type, and numeric types not
     * listed are ignored. For the email-bind check, the switch layout gets an empty token, the
     * response extra as nickname and the email from setPendingEmail.
     */
    public void handleResponse(AuthResponse response) {
        int code = Integer.parseInt(response.getType());
        if (code == SDKConstants.EDITPWD_TYPE_SENDCODE_FLAG) {
            // In the password reset flow, the send-code token is held for later steps, the
            // mail-code check's token is held as the verify code and opens the new-password
            // layout, and the final step ends the flow.
            this.pendingToken = response.getToken();
        } else if (code == SDKConstants.EDITPWD_TYPE_CHECKMAILCODE_FLAG) {
            this.pendingVerifyCode = response.getToken();
            Logger.logError(this.pendingVerifyCode);
            showEditNewPwdLayout();
        } else if (code == SDKConstants.EDITPWD_TYPE_EDITPWD_FLAG) {
            // Unless that flag equals 0, reportSuccess sends this response token rather than
            // loginToken.
            this.reportSuccess(code, response.getToken());
            this.dismiss();
        } else if (code == SDKConstants.BINDEMAIL_TYPE_SENDCODE_FLAG) {
            //发送邮箱验证码成功
            ToastUtil.showResToast(activity, "unlock_vercode_email_send_success");
        } else if (code == SDKConstants.BINDEMAIL_TYPE_CHECKEMAIL_FLAG) {
            //绑定邮箱成功
            this.showSwitchLoginLayout("", response.getExtra(), this.pendingEmail);
            ToastUtil.showResToast(activity, "unlock_security_email_bind_success");
        }
    }

    public String getPendingToken() {
        return this.pendingToken;
    }

    public void clearPendingToken() {
        this.pendingToken = "";
    }

    public String getPendingVerifyCode() {
        return this.pendingVerifyCode;
    }

    public void clearPendingVerifyCode() {
        this.pendingVerifyCode = "";
    }

    public void setPendingEmail(String email) {
        this.pendingEmail = email;
    }

    /**
     * Returns "" when no email was set.
     */
    public String takePendingEmail() {//读取一次后置空
        String email = "";
        if (this.pendingEmail != null) {
            email = this.pendingEmail;
            this.pendingEmail = "";
        }
        return email;
    }

    /**
     * Errors are only forwarded; the dialog stays open.
     */
    public void reportFailure(SdkError error) {
        if (this.callback != null) {
            this.callback.onFail(error.getCode(), error.getMessage());
        }
    }

    /**
     * The back key is swallowed, so it never closes the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Code 0 sends the token saved by handleLoginResult and any other code sends result; nothing
     * is sent without a callback.
     */
    public void reportSuccess(int code, String result) {
        if (this.callback != null) {
            if (code == 0) {
                this.callback.onSuccess(this.loginToken);
            } else {
                this.callback.onSuccess(result);
            }
        }
    }
}
