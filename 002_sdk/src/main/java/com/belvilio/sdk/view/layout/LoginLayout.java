/*
 * Builds the login page inside a LoginDialog and routes its clicks. Account-and-password login is
 * first validated locally. Every login path, including the social and guest icons, must pass the
 * terms check before it reaches a LoginPresenter call. initViews inflates the layout, wires the
 * listeners and ends with restoreState, which refills the username and password from AccountStore
 * or from the text cached by saveInput, and then rebuilds the account drop-down. Leaving for the
 * register, log or retrieve-password pages first detaches the presenter and caches the username. A
 * successful result detaches the presenter and hands the LoginResult to the dialog; errors become
 * toasts or a tips dialog.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.adapter.UsernameDropAdapter;
import com.belvilio.sdk.amazon.AmazonLoginHelper;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.presenter.LoginPresenter;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.AppUtils;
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
import com.belvilio.sdk.wechat.WechatApi;

/**
 * Login page shown inside LoginDialog. It handles account/password login, the third-party and
 * guest login icons, switching to the register page, and a hidden log icon.
 */
public class LoginLayout extends BaseLayout
        implements UnlockEditText.OnDropTextChangedListener,
        UnlockEditText.OnEtDropListener, UnlockEditText.OnEtFocusChangeListener,
        UnlockTermServiceView.OnTvClickListener {
    /**
     * Cached resource ids, where 0 means the id has not been looked up yet; initViews fills each
     * one only once per instance.
     */
    private int layoutId;
    private int loginTvId;
    private int registerTvId;
    private int usernameEtId;
    private int passwordEtId;
    private int loginBtnId;
    private int termTvId;
    private int facebookIvId;
    private int googleIvId;
    private int wechatIvId;
    private int amazonIvId;
    private int playNowIvId;
    private int logIvId;
    private int forgotPasswordTvId;
    private TextView loginTv;
    private TextView registerTv;
    private UnlockEditText usernameEt;
    private UnlockEditText passwordEt;
    private Button loginBtn;
    private UnlockTermServiceView termView;
    private TextView forgotPasswordTv;
    private ImageView facebookIcon;
    private ImageView googleIcon;
    private ImageView wechatIcon;
    private ImageView amazonIcon;
    private ImageView playNowIcon;
    private ImageView logIcon;

    /**
     * Rebuilt as a new window on every restoreState, so it always belongs to the current username
     * field.
     */
    private SpinnerPopWindow accountDropDown;

    /**
     * Username captured by saveInput before this page is left; restoreState compares it with the
     * last stored login account to decide whether the stored password may be filled in.
     */
    private String savedUsername;
    /**
     * Holds "username" or "pwd" for the last of the two fields that gained focus; restoreState
     * gives focus back to that field.
     */
    private String focusedField;

    /**
     * Created once in bindPresenter and reused, so a detach followed by a rebind attaches the same
     * presenter again.
     */
    private LoginPresenter presenter;

    private LoginDialog dialog;
    private Activity hostActivity;

    /**
     * Uptime timestamps of the last four title taps, oldest first; checkTitleTaps shifts and
     * compares them.
     */
    long clickTimes[] = new long[4];

    public LoginLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
        this.hostActivity = activity;
    }

    @Override
    protected void initViews() {
        // Resource ids are looked up only while still 0, so later initViews calls on the same
        // instance reuse them.
        if (layoutId == 0) {
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_login");
        }

        // The content view must be set before the findViewById calls below, because they search
        // the dialog's current content.
        dialog.setContentView(layoutId);

        if (loginTvId == 0) {
            loginTvId = ResourceUtil.getViewId(appContext, "login_login_tv");
        }
        if (registerTvId == 0) {
            registerTvId = ResourceUtil.getViewId(appContext, "login_register_tv");
        }
        if (usernameEtId == 0) {
            usernameEtId = ResourceUtil.getViewId(appContext, "login_username_et");
        }
        if (passwordEtId == 0) {
            passwordEtId = ResourceUtil.getViewId(appContext, "login_pwd_et");
        }
        if (loginBtnId == 0) {
            loginBtnId = ResourceUtil.getViewId(appContext, "login_login_btn");
        }
        if (termTvId == 0) {
            termTvId = ResourceUtil.getViewId(appContext, "login_term_tv");
        }
        if (facebookIvId == 0) {
            facebookIvId = ResourceUtil.getViewId(appContext, "login_facebook_iv");
        }
        if (googleIvId == 0) {
            googleIvId = ResourceUtil.getViewId(appContext, "login_google_iv");
        }
        if (wechatIvId == 0) {
            wechatIvId = ResourceUtil.getViewId(appContext, "login_wechat_iv");
        }
        if (amazonIvId == 0) {
            amazonIvId = ResourceUtil.getViewId(appContext, "login_amazon_iv");
        }
        if (playNowIvId == 0) {
            playNowIvId = ResourceUtil.getViewId(appContext, "login_playnow_iv");
        }
        if (logIvId == 0) {
            logIvId = ResourceUtil.getViewId(appContext, "login_log_iv");
        }
        if (forgotPasswordTvId == 0) {
            forgotPasswordTvId = ResourceUtil.getViewId(appContext, "login_forgot_password_tv");
        }

        loginTv = (TextView) dialog.findViewById(loginTvId);
        registerTv = (TextView) dialog.findViewById(registerTvId);
        usernameEt = (UnlockEditText) dialog.findViewById(usernameEtId);
        passwordEt = (UnlockEditText) dialog.findViewById(passwordEtId);
        loginBtn = (Button) dialog.findViewById(loginBtnId);
        termView = (UnlockTermServiceView) dialog.findViewById(termTvId);
        facebookIcon = (ImageView) dialog.findViewById(facebookIvId);
        googleIcon = (ImageView) dialog.findViewById(googleIvId);
        wechatIcon = (ImageView) dialog.findViewById(wechatIvId);
        amazonIcon = (ImageView) dialog.findViewById(amazonIvId);
        playNowIcon = (ImageView) dialog.findViewById(playNowIvId);
        logIcon = (ImageView) dialog.findViewById(logIvId);
        forgotPasswordTv = (TextView) dialog.findViewById(forgotPasswordTvId);

        // The title only counts taps toward revealing the log icon; it starts no navigation.
        loginTv.setOnClickListener(this);

        registerTv.setTextColor(SelectorUtil.createSelectorColorList(hostActivity, "unlock_title_unfocus_text_color", "unlock_orange"));
        registerTv.setOnClickListener(this);
        usernameEt.setOnEtDropListener(this);
        usernameEt.setOnEtFocusChangeListener(this);
        usernameEt.setDropEtTextChangedListener(this);
        passwordEt.setOnEtFocusChangeListener(this);
        loginBtn.setTextColor(SelectorUtil.createSelectorColorList(hostActivity, "unlock_white", "unlock_pressed_orange"));
        loginBtn.setOnClickListener(this);
        termView.setOnTvClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
        facebookIcon.setBackground(SelectorUtil.createSelectorDrawable(hostActivity, "unlock_login_facebook", "unlock_login_facebook_pressed"));
        facebookIcon.setOnClickListener(this);
        googleIcon.setBackground(SelectorUtil.createSelectorDrawable(hostActivity, "unlock_login_google", "unlock_login_google_pressed"));
        googleIcon.setOnClickListener(this);
        amazonIcon.setBackground(SelectorUtil.createSelectorDrawable(hostActivity, "unlock_login_amazon", "unlock_login_amazon_pressed"));
        amazonIcon.setOnClickListener(this);

        // The Amazon and WeChat icons stay visible only when their helpers report support. That
        // visibility is what updateIconLayout later counts.
        if (AmazonLoginHelper.getInstance().isLoginPresent()) {
            amazonIcon.setVisibility(View.VISIBLE);
        } else {
            amazonIcon.setVisibility(View.GONE);
        }

        wechatIcon.setBackground(SelectorUtil.createSelectorDrawable(hostActivity, "unlock_login_wechat", "unlock_login_wechat_pressed"));
        wechatIcon.setOnClickListener(this);

        if (WechatApi.getInstance().isPresent(activity)) {
            wechatIcon.setVisibility(View.VISIBLE);
        } else {
            wechatIcon.setVisibility(View.GONE);
        }

        playNowIcon.setBackground(SelectorUtil.createSelectorDrawable(hostActivity, "unlock_login_playnow", "unlock_login_playnow_pressed"));
        playNowIcon.setOnClickListener(this);

        logIcon.setBackground(SelectorUtil.createSelectorDrawable(hostActivity, "unlock_login_log", "unlock_login_log_pressed"));
        logIcon.setOnClickListener(this);

        // The username field gets the host activity, which it may need to show its drop-down.
        usernameEt.setActivity(hostActivity);

        loginTv.setText(ResourceUtil.getStringId(appContext, "unlock_login_tv_title"));
        registerTv.setText(ResourceUtil.getStringId(appContext, "unlock_register_tv_title"));
        usernameEt.setInputHint(hostActivity.getString(ResourceUtil.getStringId(hostActivity, "unlock_user_et_hint")));
        passwordEt.setInputHint(hostActivity.getString(ResourceUtil.getStringId(hostActivity, "unlock_password_et_hint")));
        loginBtn.setText(ResourceUtil.getStringId(appContext, "unlock_login_button_content"));
        forgotPasswordTv.setText(ResourceUtil.getStringId(appContext, "unlock_forgot_password"));

        // Runs last because it writes into the views found above and needs the listeners already
        // in place.
        restoreState();
    }

    @Override
    protected void bindPresenter() {
        // Lazily created with the application context, then attached on every call.
        if (presenter == null) {
            presenter = new LoginPresenter(appContext);
        }
        presenter.attachView(this);
    }

    @Override
    public void onError(int requestCode, SdkError error) {
        // Only the error code decides the reaction; requestCode is ignored. A null response
        // becomes a network toast, a cancel is only logged, a password error opens the tips
        // dialog, and anything else shows the server message.
        if (SDKConstants.NULL_FLAG == error.getCode()) {
            DebugLog.logWarn("response is null");
            ToastUtil.showResToast(appContext, "unlock_network_error");
        } else if (SDKConstants.CANCEL_FLAG == error.getCode()) {
            DebugLog.logWarn("user cancel the task");
        } else if (SDKConstants.PASSWORD_ERROR_FLAG == error.getCode()) {
            TipsDialog.getInstance(activity, dialog).showTipsLayout(true).show();
        } else {
            ToastUtil.showText(appContext, error.getMessage());
        }
    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {
        DebugLog.logInfo("login successfully, so dismiss the dialog");
        // Detaches before handing off, so this page stops receiving presenter callbacks once the
        // dialog takes over. The cast requires every successful response here to be a LoginResult.
        presenter.detachView(this);
        dialog.handleLoginResult((LoginResult) response);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews; clicks on any other
        // view are ignored.
        if (registerTv == v) {
            openRegister();
        } else if (loginBtn == v) {
            doLogin();
        } else if (facebookIcon == v) {
            doFacebookLogin();
        } else if (googleIcon == v) {
            doGoogleLogin();
        } else if (wechatIcon == v) {
            doWechatLogin();
        } else if (amazonIcon == v) {
            doAmazonLogin();
        } else if (playNowIcon == v) {
            doGuestLogin();
        } else if (loginTv == v) {
            checkTitleTaps();
        } else if (logIcon == v) {
            openLogInfo();
        } else if (forgotPasswordTv == v) {
            openRetrievePassword();
        }
    }

    // four taps on the title within 600 ms reveal the log icon
    private void checkTitleTaps() {
        // Drops the oldest tap and appends the current one. Example: taps at 1000, 1150, 1300 and
        // 1500 ms leave clickTimes[0] = 1000, which is at least 1500 - 600 = 900, so the log icon
        // is revealed.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - 600)) {
            updateIconLayout();

            // Resets all four slots to 0, so another reveal needs four fresh taps.
            clickTimes = null;
            clickTimes = new long[4];
        }
    }

    private void updateIconLayout() {
        // Counts the visible icons among facebook, google, amazon, wechat and play-now; the log
        // icon is not included.
        int iconCount = facebookIcon.getVisibility() == View.VISIBLE ? 1 : 0;

        LinearLayout.LayoutParams lp = null;

        iconCount = googleIcon.getVisibility() == View.VISIBLE ? iconCount + 1 : iconCount;
        iconCount = amazonIcon.getVisibility() == View.VISIBLE ? iconCount + 1 : iconCount;
        iconCount = wechatIcon.getVisibility() == View.VISIBLE ? iconCount + 1 : iconCount;
        iconCount = playNowIcon.getVisibility() == View.VISIBLE ? iconCount + 1 : iconCount;

        Logger.logError("icon_num = " + iconCount);

        // Margins are tightened only when all five are visible. The row then runs 0/4 dp on
        // facebook, 4/4 dp on the middle icons and 4/0 dp on the log icon.
        if (iconCount >= 5) {
            lp = (LinearLayout.LayoutParams) facebookIcon.getLayoutParams();
            lp.leftMargin = AppUtils.dpToPx(activity, 0);
            lp.rightMargin = AppUtils.dpToPx(activity, 4);
            facebookIcon.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) googleIcon.getLayoutParams();
            lp.leftMargin = AppUtils.dpToPx(activity, 4);
            lp.rightMargin = AppUtils.dpToPx(activity, 4);
            googleIcon.setLayoutParams(lp);

            // These three icons receive googleIcon's own LayoutParams object, so all four share
            // one instance with the same 4/4 dp margins.
            amazonIcon.setLayoutParams(lp);
            wechatIcon.setLayoutParams(lp);
            playNowIcon.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) logIcon.getLayoutParams();
            lp.leftMargin = AppUtils.dpToPx(activity, 4);
            lp.rightMargin = AppUtils.dpToPx(activity, 0);

            logIcon.setLayoutParams(lp);
        }

        // The log icon becomes visible whatever the count, so fewer icons only means no margin
        // change.
        logIcon.setVisibility(View.VISIBLE);
    }

    private void openLogInfo() {
        // Detaches before the dialog swaps its content and caches the username, so restoreState
        // can refill it if initViews runs again on this instance.
        presenter.detachView(this);
        // cache the username
        saveInput();

        dialog.showLogInfoLayout();
    }

    private void openRegister() {
        presenter.detachView(this);
        // cache the username
        saveInput();
        // Same order as openLogInfo: detach the presenter and cache the username, then switch the
        // page.
        dialog.showRegisterLayout();
    }

    private void openRetrievePassword() {
        presenter.detachView(this);
        saveInput();
        // The retrieve-password flow opens in the separate TipsDialog bound to this dialog, after
        // the same detach and caching.
        TipsDialog.getInstance(activity, dialog).showRetrievePasswordLayout();
    }

    private void doLogin() {
        String username = usernameEt.getInputText();
        String password = passwordEt.getInputText();

        // Format is checked first, and each failing check shows its own toast; the terms check
        // runs only on valid input. The text is passed on as typed, while validation uses the
        // trimmed text.
        if (validateInputs(username, password)) {
            if (termView.isTermIvClicked()) {
                presenter.unlockLogin(username, password);
            } else {
                ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
            }
        }
    }

    private void doGoogleLogin() {
        DebugLog.logInfo("doGoogleLogin() is called");
        // The social and guest logins skip the format checks but apply the same terms check as
        // doLogin, showing the same toast when the box is unticked.
        if (termView.isTermIvClicked()) {
            presenter.googleLogin();
        } else {
            ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
        }
    }

    private void doFacebookLogin() {
        DebugLog.logInfo("doFacebookLogin() is called");
        if (termView.isTermIvClicked()) {
            presenter.facebookLogin();
        } else {
            ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
        }
    }

    private void doWechatLogin() {
        DebugLog.logInfo("doWechatLogin() is called");
        if (termView.isTermIvClicked()) {
            presenter.wechatLogin();
        } else {
            ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
        }
    }

    private void doAmazonLogin() {
        DebugLog.logInfo("doAmazonLogin() is called");
        if (termView.isTermIvClicked()) {
            presenter.amazonLogin();
        } else {
            ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
        }
    }

    /**
     * Guest login takes no credentials from the fields, only the terms check.
     */
    private void doGuestLogin() {
        DebugLog.logInfo("doGuestLogin() is called");
        if (termView.isTermIvClicked()) {
            presenter.guestLogin();
        } else {
            ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
        }
    }

    private boolean validateInputs(String username, String password) {
        // Short-circuits, so an invalid username shows only its own toast and the password is not
        // checked.
        return validateUsername(username) && validatePassword(password);
    }

    private boolean validateUsername(String username) {
        boolean valid = true;
        // Trims before checking, so leading or trailing spaces alone do not fail the format rule.
        if (!FormValidator.isValidAccount(username.trim())) {
            valid = false;
            ToastUtil.showResToast(appContext, "unlock_login_username_format_error");
        }
        return valid;
    }


    private boolean validatePassword(String password) {
        boolean valid = true;
        // Uses the same trim-then-check pattern as validateUsername, with its own format-error
        // toast.
        if (!FormValidator.isValidPassword(password.trim())) {
            valid = false;
            ToastUtil.showResToast(appContext, "unlock_login_password_format_error");
        }
        return valid;
    }

    @Override
    protected void saveInput() {
        // Only the username is cached; the password is never kept here and comes back from
        // AccountStore instead.
        savedUsername = usernameEt.getInputText();
    }

    @Override
    protected void restoreState() {
        // Example: with "alice" cached and "alice" also the last stored login, the stored username
        // and password are filled in. With "bob" cached, only "bob" is restored and the password
        // field switches to plain text input. With nothing cached, the stored account is used.
        if (!TextUtils.isEmpty(savedUsername)) {
            if (AccountStore.getLastLoginAccount(hostActivity).equals(savedUsername)) {
                fillSavedAccount();
            } else {
                usernameEt.setInputText(savedUsername);
                passwordEt.setInputTypeText();
            }
        } else {
            fillSavedAccount();
        }

        // Any value other than "pwd", including null on first display, gives focus to the username
        // field.
        if ("pwd".equals(focusedField)) {
            passwordEt.requestEtFocus();
        } else {
            usernameEt.requestEtFocus();
        }

        // Rebuilt after the fields are filled, so the drop-down starts from the restored state.
        setupAccountDropDown();
    }

    private void fillSavedAccount() {
        String username = AccountStore.getLastLoginAccount(hostActivity);
        String password = AccountStore.getLastLoginPassword(hostActivity);

        // A stored username without a stored password shows the expired-information toast and
        // leaves the password field empty.
        if (!TextUtils.isEmpty(username)) {
            usernameEt.setInputText(username);
            if (!TextUtils.isEmpty(password)) {
                passwordEt.setAutoPwdOn();
                passwordEt.setInputText(password);
            } else {
                ToastUtil.showResToast(appContext, "unlock_alidation_information_expired");
            }
        }

        // This runs even when no username is stored, so the password field ends up as plain text
        // input whenever no password is available.
        if (TextUtils.isEmpty(password)) {
            passwordEt.setInputTypeText();
        }
    }

    @Override
    protected void cancelRequest() {
        presenter.cancel(1);
    }

    private void setupAccountDropDown() {
        // A new popup is created on each restore; the selection is set before the listener is
        // attached.
        accountDropDown = new SpinnerPopWindow(hostActivity);
        accountDropDown.showWithSelection(usernameEt, 0);
        accountDropDown.setItemSelectListener(new UsernameDropAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(String username) {
                // The username is set before the password. If setting the text fires
                // onTextChanged, that listener clears the password field, so the password must be
                // written after it.
                usernameEt.setInputText(username);
                // Storing the pick in savedUsername lets restoreState keep this account when the
                // page is rebuilt.
                savedUsername = username;

                String password = AccountStore.getAccountPassword(hostActivity, username);
                // No stored password: the field is cleared with the expired-information toast.
                // Otherwise auto-fill mode is switched on before the text is set, and setPwdOff is
                // called afterwards.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showResToast(appContext, "unlock_alidation_information_expired");
                    passwordEt.setInputText("");
                    passwordEt.setPwdOn();
                } else {
                    passwordEt.setAutoPwdOn();
                    passwordEt.setInputText(password);
                    passwordEt.setPwdOff();
                }
            }
        });
    }

    @Override
    public void onEtDrop(View v, boolean isOpen) {
        // Reads the field's width at each open so the list matches the field; isOpen is ignored.
        accountDropDown.setWidth(usernameEt.getWidth());
        accountDropDown.showAsDropDown(usernameEt);
        accountDropDown.showWithSelection(usernameEt, 0);
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {

        // Only gaining focus is recorded. Losing focus leaves focusedField unchanged, so it always
        // names the last field focused.
        if (usernameEt == v) {
            if (hasFocus) {
                focusedField = "username";
            }
        } else if (passwordEt == v) {
            if (hasFocus) {
                focusedField = "pwd";
            }
        }
    }

    @Override
    public void onTvClick(View v) {
        // Opens the terms dialog anchored to the terms view; the login paths check that view's
        // ticked state.
        openTermsDialog(hostActivity, termView);
    }

    @Override
    public void onTextChanged() {
        // A change to the username text clears the password and switches the field back to
        // password mode, so a password filled for one account is not kept under another username.
        if (passwordEt != null) {
            passwordEt.setInputText("");
            passwordEt.setPwdOn();
            Logger.logError("onTextChanged -> mPwdEt != null");
        } else {
            Logger.logError("onTextChanged -> mPwdEt == null");
        }
    }
}
