/*
 * Drives the sign-up form inside a LoginDialog: username and password inputs, a terms view, a
 * sign-up button and a link back to the account screen. bindPresenter attaches a
 * RegisterPresenter, and this layout receives its replies through onResult and onError. Sign-up
 * checks the username, then the password, then the terms tick before calling presenter.register.
 * Success detaches the presenter and hands the LoginResult to the dialog. Leaving through the
 * login link keeps the typed text in fields, and restoreState, run at the end of initViews, puts
 * that text and the last focused field back.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.presenter.RegisterPresenter;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.FormValidator;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.widget.UnlockEditText;
import com.belvilio.sdk.view.widget.UnlockTermServiceView;

public class RegisterLayout extends BaseLayout implements
        UnlockEditText.OnEtFocusChangeListener, UnlockTermServiceView.OnTvClickListener {
    private LoginDialog dialog;
    /**
     * Created once in bindPresenter and reused by later binds; cancelRequest and the detach calls
     * rely on it existing.
     */
    private RegisterPresenter presenter;
    private Activity activity;

    private TextView loginLink;
    private UnlockEditText usernameInput;
    private UnlockEditText passwordInput;
    private Button signUpButton;
    private UnlockTermServiceView termView;

    /**
     * Filled by saveInput when leaving for the account screen, and read by restoreState.
     */
    private String savedUsername;
    private String savedPassword;

    /**
     * Holds "username" or "pwd" once a field has gained focus, and stays null until then.
     */
    private String focusedField;

    private int layoutId;
    private int loginLinkId;
    private int usernameInputId;
    private int passwordInputId;
    private int signUpButtonId;
    private int termTextId;

    public RegisterLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    protected void bindPresenter() {
        // The presenter is created only on the first bind, but the view is attached on every call.
        if (presenter == null) {
            presenter = new RegisterPresenter(appContext);
        }
        presenter.attachView(this);
    }

    @Override
    protected void saveInput() {
        // Needs initViews to have run, since both inputs are found there.
        savedUsername = usernameInput.getInputText();
        savedPassword = passwordInput.getInputText();
    }

    @Override
    protected void restoreState() {
        // A null or empty saved value leaves the field as the layout inflated it.
        if (!TextUtils.isEmpty(savedUsername)) {
            usernameInput.setInputText(savedUsername);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordInput.setInputText(savedPassword);
        } else {
            // With no saved password, setPwdOn is called instead of filling the field.
            passwordInput.setPwdOn();
        }

        // Only "pwd" moves focus to the password field; null (as on the first open) or "username"
        // focuses the username field.
        if ("pwd".equals(focusedField)) {
            passwordInput.requestEtFocus();
        } else {
            usernameInput.requestEtFocus();
        }
    }

    @Override
    protected void cancelRequest() {
        // The argument 1 is passed as it stands to the presenter's cancel.
        presenter.cancel(1);
    }

    @Override
    protected void initViews() {
        if (layoutId == 0) {
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_register");
        }
        // Content is set before the lookups below so findViewById searches this form.
        dialog.setContentView(layoutId);
        if (loginLinkId == 0) {
            loginLinkId = ResourceUtil.getViewId(appContext, "register_login_tv");
        }
        if (usernameInputId == 0) {
            usernameInputId = ResourceUtil.getViewId(appContext, "register_username_et");
        }
        if (passwordInputId == 0) {
            passwordInputId = ResourceUtil.getViewId(appContext, "register_pwd_et");
        }
        if (signUpButtonId == 0) {
            signUpButtonId = ResourceUtil.getViewId(appContext, "register_signup_btn");
        }
        if (termTextId == 0) {
            termTextId = ResourceUtil.getViewId(appContext, "register_term_tv");
        }

        loginLink = (TextView) dialog.findViewById(loginLinkId);
        usernameInput = (UnlockEditText) dialog.findViewById(usernameInputId);
        passwordInput = (UnlockEditText) dialog.findViewById(passwordInputId);
        signUpButton = (Button) dialog.findViewById(signUpButtonId);
        termView = (UnlockTermServiceView) dialog.findViewById(termTextId);

        loginLink.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_title_unfocus_text_color", "unlock_orange"));
        loginLink.setOnClickListener(this);

        usernameInput.setOnEtFocusChangeListener(this);
        passwordInput.setOnEtFocusChangeListener(this);

        signUpButton.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_white", "unlock_pressed_orange"));
        signUpButton.setOnClickListener(this);

        termView.setOnTvClickListener(this);

        loginLink.setText(ResourceUtil.getStringId(appContext, "unlock_login_tv_title"));
        setDialogText(dialog, "register_register_tv", "unlock_register_tv_title");
        usernameInput.setInputHint(appContext.getString(ResourceUtil.getStringId(appContext, "unlock_user_et_hint")));
        passwordInput.setInputHint(appContext.getString(ResourceUtil.getStringId(appContext, "unlock_password_et_hint")));
        Logger.logError("RegisterLayout pwd hint = " + activity.getString(ResourceUtil.getStringId(activity, "unlock_password_et_hint")));
        signUpButton.setText(ResourceUtil.getStringId(appContext, "unlock_signup_button_content"));

        // Called last, once every input exists, so the saved text and focus are applied to the new
        // views.
        restoreState();
    }

    @Override
    public void onError(int errorCode, SdkError error) {
        // Errors split by code: NULL_FLAG shows the network error toast, CANCEL_FLAG only logs,
        // and any other code toasts the error's own message.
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
        DebugLog.logInfo("register successfully, so dismiss the dialog");
        // The presenter is detached before the result goes to the dialog, which receives it as a
        // LoginResult, so the response must be of that type.
        presenter.detachView(RegisterLayout.this);
        dialog.handleLoginResult((LoginResult) response);
    }

    @Override
    public void onClick(View view) {
        if (loginLink == view) {
            cancelRegister();
        } else if (signUpButton == view) {
            submitRegister();
        }
    }

    private void submitRegister() {
        String username = usernameInput.getInputText();
        String password = passwordInput.getInputText();
        // Validation runs first, then the terms tick; each failure shows one toast and sends
        // nothing.
        if (checkInputs(username, password)) {
            if (termView.isTermIvClicked()) {
                presenter.register(username, password);
            } else {
                ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
            }
        }
    }

    private boolean checkInputs(String username, String password) {
        // The ternary stops early: with an invalid username the password is not checked, so only
        // the username toast appears. A valid username returns the password check.
        return isUsernameValid(username) ? isPasswordValid(password) : false;
    }

    private boolean isUsernameValid(String username) {
        boolean flag = true;
        // A trimmed copy is validated; the caller's string is left as it is.
        if (!FormValidator.isValidUsername(username.trim())) {
            flag = false;
            ToastUtil.showResToast(appContext, "unlock_login_username_format_error");
        }
        return flag;
    }

    private boolean isPasswordValid(String password) {
        boolean flag = true;
        if (!FormValidator.isValidPassword(password.trim())) {
            flag = false;
            ToastUtil.showResToast(appContext, "unlock_login_password_format_error");
        }
        return flag;
    }

    private void cancelRegister() {
        // Detaches the presenter, saves the typed text for restoreState, then asks the dialog for
        // the account layout, in that order.
        presenter.detachView(RegisterLayout.this);
        saveInput();
        dialog.showAccountLayout();
    }

    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is recorded, so losing focus keeps the last field that had it.
        if (usernameInput == view) {
            if (hasFocus) {
                focusedField = "username";
            }
        } else if (passwordInput == view) {
            if (hasFocus) {
                focusedField = "pwd";
            }
        }
    }

    @Override
    public void onTvClick(View view) {
        // Any text click in the terms view opens the terms through the inherited helper, whichever
        // view is passed in.
        openTermsDialog(activity, termView);
    }

}
