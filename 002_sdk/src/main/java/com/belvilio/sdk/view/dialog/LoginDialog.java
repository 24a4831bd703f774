package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.belvilio.UnlockInterface;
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
    private AutoLoginLayout guestLayout = null;
    private LoginLayout accountLayout = null;
    private RegisterLayout registerLayout = null;
    private SelectBindingLayout resultLayout = null;
    private EditNewPwdLayout deviceLayout = null;
    private AccountBindingLayout thirdPartyLayout = null;
    private SignupLayout nicknameLayout = null;
    private UnlockInterface.Callback<String> callback = null;
    private SwitchLoginLayout emailBindLayout = null;
    public TipsDialog lifecycleListener = null;
    private boolean finished = true;

    public static LoginDialog getInstance(Activity activity) {
        // A dialog whose Activity is destroyed can no longer show; one for the Activity given takes its place.
        if (instance != null && Build.VERSION.SDK_INT >= 17 && instance.activity.isDestroyed()) {
            instance = null;
        }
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
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCanceledOnTouchOutside(false);
        this.activity = activity;
    }

    @Override
    public void show() {
        super.show();
        DialogShowHelper.onDialogShow(activity);

    }

    public void onStartShow2() {
        Logger.debug("LoginDialog onStartShow() isFinish = " + finished);
        if (!finished) {
            this.show();
            if (lifecycleListener != null) lifecycleListener.startShow();
        }
    }

    public void onStopDismiss2() {
        Logger.debug("LoginDialog onStopDismiss() isShowing = " + this.isShowing());
        if (this.isShowing()) {
            if (lifecycleListener != null) lifecycleListener.stopDismiss();
            finished = false;
            super.dismiss();
        } else {
            finished = true;
        }
    }

    public LoginDialog setCallback(UnlockInterface.Callback<String> callback) {
        this.callback = callback;
        autoLogin();
        return this;
    }

    private void autoLogin() {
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
        int action = event.getAction();
        if (MotionEvent.ACTION_UP == action) {
            SoftKeyboardUtil.hideKeyboardForView(activity, this.getWindow().getDecorView());
        }

        return super.onTouchEvent(event);
    }

    /**
     * 自动登录
     */
    public void showAutoLoginLayout() {
        if (this.guestLayout == null) {
            this.guestLayout = new AutoLoginLayout(this, activity);
        }
        this.guestLayout.attachDialog(this);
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

    public void showDeviceLayout() {
        final LogInfoLayout deviceLayout = new LogInfoLayout(this, activity);
        deviceLayout.attachDialog(this);
    }

    public void showResultLayout(LoginResult result) {
        if (this.resultLayout == null) {
            this.resultLayout = new SelectBindingLayout(this, activity, result);
        }
        this.resultLayout.attachDialog(this);
    }

    public void showEmailBindLayout(String token, String nickname, String status) {
        emailBindLayout = new SwitchLoginLayout(this, activity, token, nickname, status);
        this.emailBindLayout.attachDialog(this);
    }

    public void showThirdPartyLayout(LoginResult result) {
        if (this.thirdPartyLayout == null) {
            this.thirdPartyLayout = new AccountBindingLayout(this, activity, result);
        }
        this.thirdPartyLayout.attachDialog(this);
    }

    public void showNicknameLayout(LoginResult result) {
        if (this.nicknameLayout == null) {
            this.nicknameLayout = new SignupLayout(this, activity, result);
        }
        this.nicknameLayout.attachDialog(this);
    }

    public void showGuestBindLayout() {
        if (this.deviceLayout == null) {
            this.deviceLayout = new EditNewPwdLayout(this, activity);
        }
        this.deviceLayout.attachDialog(this);
    }

    String currentUserId = "";

    public void handleLoginResult(LoginResult result) {
        if (this.callback != null) {
            this.currentUserId = result.getToken();
            if (result.getLoginType().equals("4")) {
                String oldUserId = PrefsUtil.getString(activity, "GuestUserId", result.getUserId());

                PrefsUtil.putString(activity, "GuestUserId", result.getUserId());
                String oldApiUrl = PrefsUtil.getString(this.activity, "GuestApiUrl", ApiUrls.THIRD_LOGIN_URL);
                String newApiUrl = ApiUrls.THIRD_LOGIN_URL;
                PrefsUtil.putString(activity, "GuestApiUrl", ApiUrls.THIRD_LOGIN_URL);
                //游客登录 判断uid是否一致
                if (!TextUtils.isEmpty(oldUserId)) {
                    if (oldUserId.equals(result.getUserId())) {
                        showResultLayout(result);
                        return;
                    }
                    Logger.error("User_Id 已更改 old = " + oldUserId + " new = " + result.getUserId());

                    if (!oldApiUrl.equals(newApiUrl)) {
                        showResultLayout(result);
                        return;
                    }
                    //弹窗提示
                    TipsDialog.getInstance(this.activity, this).showTipsLayout(false).show();
                }
            } else {
                if (result.getLoginType().equals("1")) {
                    Logger.error("!!mNickname = " + result.getNickname());

                    String token = result.getToken();
                    String nickname = result.getNickname();
                    String bind = result.getBindMail();
                    this.showEmailBindLayout(token, nickname, bind);
                    return;
                } else if (result.getLoginType().equals("2") || result.getLoginType().equals("3")) {
                    Logger.error("!!Third mNickname = " + result.getNickname());

                    String token = result.getToken();
                    String nickname = result.getNickname();
                    String bind = "false";
                    this.showEmailBindLayout(token, nickname, bind);
                    return;
                }
            }
        }

        this.reportSuccess(1, result.getToken());
        this.dismiss();
    }

    String pendingToken;
    String pendingVerifyCode;
    String pendingEmail;

    public void handleResponse(AuthResponse response) {
        int code = Integer.parseInt(response.getType());
        if (code == 2001) {
            this.pendingToken = response.getToken();
        } else if (code == 2002) {
            this.pendingVerifyCode = response.getToken();
            Logger.error(this.pendingVerifyCode);
            showGuestBindLayout();
        } else if (code == 2003) {
            this.reportSuccess(code, response.getToken());
            this.dismiss();
        } else if (code == 2004) {
            //发送邮箱验证码成功
            ToastUtil.showResToast(activity, "unlock_vercode_email_send_success");
        } else if (code == 2005) {
            //绑定邮箱成功
            this.showEmailBindLayout("", response.getExtra(), this.pendingEmail);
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

    public String takePendingEmail() {//读取一次后置空
        String email = "";
        if (this.pendingEmail != null) {
            email = this.pendingEmail;
            this.pendingEmail = "";
        }
        return email;
    }

    public void reportFailure(SdkError error) {
        if (this.callback != null) {
            this.callback.onFail(error.getState(), error.getMsg());
        }
    }

    @Override
    public void onBackPressed() {
    }

    public void reportSuccess(int code, String result) {
        if (this.callback != null) {
            if (code == 0) {
                this.callback.onSuccess(this.currentUserId);
            } else {
                this.callback.onSuccess(result);
            }
        }
    }
}
