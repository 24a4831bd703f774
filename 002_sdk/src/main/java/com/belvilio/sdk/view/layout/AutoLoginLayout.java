/*
 * Shows the last nickname and a spinning loader while logging in again with the login method
 * stored last. restoreState, called at the end of initViews, starts the rotation and fills in the
 * nickname. The first onAnimationStart after a restore waits one second on a background thread,
 * then on the UI thread picks the presenter call from the stored login type. Success marks the
 * LoginResult as an automatic login and hands it to the dialog; any error, or an unrecognised
 * login type, switches the dialog to its account layout.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.presenter.LoginPresenter;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.TipsDialog;

/**
 * 自动登录界面
 */

public class AutoLoginLayout extends BaseLayout
        implements Animation.AnimationListener {

    private LoginPresenter presenter;
    private LoginDialog dialog;
    /**
     * Loaded on first start and reused; this object is its listener, so each start reaches
     * onAnimationStart.
     */
    private Animation rotateAnimation;

    public AutoLoginLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    /**
     * Ids are resolved by name once and cached, 0 meaning unresolved.
     */
    private int layoutResId;
    private int nicknameTvId;
    private int loadingIvId;

    @Override
    protected void initViews() {
        if(0 == layoutResId) {
            layoutResId =
                    ResourceUtil.getLayoutId(appContext, "unlock_layout_autologin");
        }
        dialog.setContentView(layoutResId);

        if(0 == nicknameTvId) {
            nicknameTvId =
                    ResourceUtil.getViewId(appContext, "autologin_nickname_tv");
        }
        if(0 == loadingIvId) {
            loadingIvId =
                    ResourceUtil.getViewId(appContext, "autologin_loading_iv");
        }

        nicknameTv = (TextView) dialog.findViewById(nicknameTvId);
        loadingIv = (ImageView) dialog.findViewById(loadingIvId);

        nicknameTv.setText(ResourceUtil.getStringId(appContext, "unlock_autologin_tv_nickname"));
        setDialogText(dialog, "autologin_unlock_account_tv", "unlock_autologin_tv_unlock_account");
        setDialogText(dialog, "autologin_loggingin_tv", "unlock_autologin_tv_loggingin");

        // restoreState starts the animation, and the animation start is what triggers the login.
        restoreState();
    }

    @Override
    protected void bindPresenter() {
        if(null == presenter) {
            presenter = new LoginPresenter(appContext);
        }
        presenter.attachView(this);
    }

    @Override
    public void onError(int requestCode, SdkError error) {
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
        // Whatever the error, a cancel included, the dialog falls back to its account layout.
        dialog.showAccountLayout();
    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {
        DebugLog.logInfo("login successfully, so dismiss the dialog");

        // Detached before handing over so later presenter callbacks do not reach this layout.
        this.presenter.detachView(this);

        LoginResult loginResult = (LoginResult) response;
        loginResult.setAutoLogin(true);
        dialog.handleLoginResult(loginResult);
    }

    @Override
    public void onClick(View view) {
        // do nothing
    }

    private void loginWithSavedAccount() {
        // The last saved username and password are sent to the presenter exactly as stored.
        String username = AccountStore.getLastLoginAccount(appContext);
        String password = AccountStore.getLastLoginPassword(appContext);
        presenter.autoUnlockLogin(username, password);
    }

    private void loginAsGuest(){
        presenter.guestLogin();
    }

    private void loginByFacebook() {
        presenter.autoFacebookLogin();
    }

    private void loginByGoogle() {
        presenter.autoGoogleLogin();
    }

    private void startLoadingAnimation(View view) {
        // Clears any running animation first, then builds the rotation once: linear for constant
        // speed, and fill-after so the view keeps its last frame.
        stopLoadingAnimation(view);
        if(rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(appContext,
                    ResourceUtil.getAnimId(appContext, "unlock_loading_rotate"));
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(this);
        }
        view.startAnimation(rotateAnimation);
    }

    private void stopLoadingAnimation(View view) {
        view.clearAnimation();
    }

    @Override
    protected void saveInput() {
        // Stops the spinner before the layout is swapped out and keeps the nickname on display.
        stopLoadingAnimation(loadingIv);
        nickname = nicknameTv.getText().toString();
    }

    private TextView nicknameTv;
    private ImageView loadingIv;
    private String nickname;
    @Override
    protected void restoreState() {
        startLoadingAnimation(loadingIv);
        nickname = AccountStore.getLastLoginNickname(appContext);
        nicknameTv.setText(nickname);
        // Resetting the flag lets the next animation start launch a fresh login for this restore.
        animating = false;
    }

    @Override
    protected void cancelRequest() {
        presenter.cancel(1);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.logDebug("onAnimationStart");
        // The flag stops repeated animation starts from launching more than one login per restore.
        if(!animating) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The one-second delay is spent off the UI thread; the login call is then
                        // posted back to it with runOnUiThread.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Type 1 uses the saved account, 2 Facebook, 3 Google and 4 guest;
                            // every other value shows the account layout instead.
                            int loginType = AccountStore.getLoginType(activity);
                            if(loginType == 1) {
                                loginWithSavedAccount();
                            } else if(loginType == 2) {
                                loginByFacebook();
                            } else if (loginType == 3) {
                                loginByGoogle();
                            } else if (loginType == 4) {
                                loginAsGuest();
                            } else {
                                dialog.showAccountLayout();
                            }
                        }
                    });
                }
            }).start();
            animating = true;
        }
    }

    private boolean animating;

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
