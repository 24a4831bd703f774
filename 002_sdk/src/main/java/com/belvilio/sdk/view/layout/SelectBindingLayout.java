/*
 * Shows the account options offered after a login inside a LoginDialog: a greeting with the
 * account nickname, a switch-account link, a sign-up row, Facebook and Google binding rows, and a
 * continue button. initViews sets the content, wires each control to this layout's onClick, and
 * ends with restoreState. The binding rows attach a LoginPresenter and send loginResult's token.
 * The reply reaches onResult, which detaches and passes the LoginResult to the dialog, or onError,
 * which shows a toast. Switch and sign-up detach the presenter and ask the dialog for another
 * layout, while continue reports success and dismisses the dialog.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.presenter.LoginPresenter;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;

public class SelectBindingLayout extends BaseLayout {
    private LoginDialog dialog;
    /**
     * Created once in bindPresenter; the binding methods attach it again before each request.
     */
    private LoginPresenter presenter;

    private TextView accountName;
    private LinearLayout switchLayout;
    private RelativeLayout signUpLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout googleLayout;
    private Button continueButton;

    /**
     * Source of the nickname and of the token sent for bindings, and also handed on to the sign-up
     * layout. Binding needs it non-null, while restoreState skips a null one.
     */
    private LoginResult loginResult;

    private int layoutId;
    private int accountNameId;
    private int switchId;
    private int unlockGameId;
    private int signUpId;
    private int facebookId;
    private int googleId;
    private int facebookLinkId;
    private int googleLinkId;
    private int continueId;

    public SelectBindingLayout(LoginDialog dialog, Activity activity, LoginResult loginResult) {
        super(activity);
        this.dialog = dialog;
        this.loginResult = loginResult;
    }

    @Override
    protected void bindPresenter() {
        // Built only on the first bind; the view is attached on every call.
        if (presenter == null) {
            presenter = new LoginPresenter(appContext);
        }
        presenter.attachView(this);
    }

    @Override
    protected void saveInput() {

    }

    @Override
    protected void restoreState() {
        // Runs at the end of initViews and overwrites the placeholder nickname text set there with
        // the real account name.
        if (loginResult != null) {
            accountName.setText(loginResult.getNickname());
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
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_selectbinding");
        }
        // Content is set before any findViewById so the lookups search this layout.
        dialog.setContentView(layoutId);
        if (accountNameId == 0) {
            accountNameId = ResourceUtil.getViewId(appContext, "selectbinding_account_tv");
        }
        if (switchId == 0) {
            switchId = ResourceUtil.getViewId(appContext, "selectbinding_switch_ll");
        }
        if (unlockGameId == 0) {
            unlockGameId = ResourceUtil.getViewId(appContext, "selectbinding_unlockgame_rl");
        }
        if (signUpId == 0) {
            signUpId = ResourceUtil.getViewId(appContext, "selectbinding_unlocksignup_rl");
        }
        if (facebookId == 0) {
            facebookId = ResourceUtil.getViewId(appContext, "selectbinding_facebook_rl");
        }
        if (googleId == 0) {
            googleId = ResourceUtil.getViewId(appContext, "selectbinding_google_rl");
        }
        if (facebookLinkId == 0) {
            facebookLinkId = ResourceUtil.getViewId(appContext, "selectbinding_facebook_link_v");
        }
        if (googleLinkId == 0) {
            googleLinkId = ResourceUtil.getViewId(appContext, "selectbinding_google_link_v");
        }
        if (continueId == 0) {
            continueId = ResourceUtil.getViewId(appContext, "selectbinding_continue_bt");
        }

        accountName = (TextView) dialog.findViewById(accountNameId);
        switchLayout = (LinearLayout) dialog.findViewById(switchId);
        signUpLayout = (RelativeLayout) dialog.findViewById(signUpId);
        facebookLayout = (RelativeLayout) dialog.findViewById(facebookId);
        googleLayout = (RelativeLayout) dialog.findViewById(googleId);
        continueButton = (Button) dialog.findViewById(continueId);

        // The switch row is passed the name of its text view and two color names.
        SelectorUtil.setTouchTextColor(appContext,
                switchLayout, "selectbinding_switch_tv", "unlock_title_unfocus_text_color", "unlock_title_unfocus_text_pressed_color");
        switchLayout.setOnClickListener(this);

        SelectorUtil.setTouchImageDrawable(appContext,
                signUpLayout, "selectbinding_unlocksignup_go_iv", "unlock_binding_goto", "unlock_binding_goto_pressed");
        signUpLayout.setOnClickListener(this);

        // The Facebook and Google rows share the goweb drawable pair, while the sign-up row uses
        // the goto pair.
        SelectorUtil.setTouchImageDrawable(appContext,
                facebookLayout, "selectbinding_facebook_go_iv", "unlock_binding_goweb", "unlock_binding_goweb_pressed");
        facebookLayout.setOnClickListener(this);

        SelectorUtil.setTouchImageDrawable(appContext,
                googleLayout, "selectbinding_google_go_iv", "unlock_binding_goweb", "unlock_binding_goweb_pressed");
        googleLayout.setOnClickListener(this);

        continueButton.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_white", "unlock_pressed_orange"));
        continueButton.setOnClickListener(this);

        setDialogText(dialog, "selectbinding_welcome_tv", "unlock_welcome");
        accountName.setText(ResourceUtil.getStringId(appContext, "unlock_autologin_tv_nickname"));
        setDialogText(dialog, "selectbinding_switch_tv", "unlock_switch");
        setDialogText(dialog, "selectbinding_unlockgame_tv", "unlock_selectbinding_unlockgame");
        setDialogText(dialog, "selectbinding_unlocksignup_tv", "unlock_selectbinding_unlocksignup");
        setDialogText(dialog, "selectbinding_facebook_tv", "unlock_selectbinding_facebook");
        setDialogText(dialog, "selectbinding_google_tv", "unlock_selectbinding_google");
        setDialogText(dialog, "selectbinding_declaration_tv", "unlock_selectbinding_declaration");
        continueButton.setText(ResourceUtil.getStringId(appContext, "unlock_selectbinding_button_content"));

        restoreState();
    }

    @Override
    public void onError(int errorCode, SdkError error) {
        // Same split as in RegisterLayout: NULL_FLAG toasts the network error, CANCEL_FLAG only
        // logs, and any other code toasts the error message.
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
        DebugLog.logInfo("login successfully, so dismiss the dialog");
        // Detaches before the dialog handles the result; the response must be a LoginResult for
        // the cast.
        presenter.detachView(SelectBindingLayout.this);
        dialog.handleLoginResult((LoginResult) response);
    }

    @Override
    public void onClick(View view) {
        // Controls are matched by identity with the fields set in initViews; other views do
        // nothing.
        if (switchLayout == view) {
            switchAccount();
        } else if (signUpLayout == view) {
            openSignUp();
        } else if (facebookLayout == view) {
            bindFacebookAccount();
        } else if (googleLayout == view) {
            bindGoogleAccount();
        } else if (continueButton == view) {
            // Success is reported with code 0 and an empty message before the dialog is dismissed.
            dialog.reportSuccess(0, "");
            dialog.dismiss();
        }
    }

    private void bindFacebookAccount() {
        // Attached again here because switchAccount and openSignUp detach it, so this layout is
        // attached when the request starts.
        presenter.attachView(this);
        // Sends the token from loginResult, which must not be null here.
        presenter.facebookBinding(loginResult.getToken());
    }

    private void bindGoogleAccount() {
        presenter.attachView(this);
        presenter.googleBinding(loginResult.getToken());
    }

    private void openSignUp() {
        // Detaches first, then asks the dialog for the sign-up layout with the same loginResult.
        presenter.detachView(this);
        dialog.showSignupLayout(loginResult);
    }

    private void switchAccount() {
        // Unlike openSignUp, this opens the account layout without passing loginResult.
        presenter.detachView(this);
        dialog.showAccountLayout();
    }
}
