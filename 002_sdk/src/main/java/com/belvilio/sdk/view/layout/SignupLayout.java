/*
 * Shows a username and password registration form inside a LoginDialog, checks the input and sends
 * a sign-up binding request through RegisterPresenter using the user id from the LoginResult given
 * at construction. initViews puts the layout on the dialog, looks up and caches resource ids,
 * wires listeners, sets texts and ends by calling restoreState. bindPresenter creates the
 * presenter once and attaches this layout; onResult detaches it and hands the response to the
 * dialog. The login link saves the typed input and the last focused field, and restoreState puts
 * them back when the layout is initialised again.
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
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.widget.UnlockEditText;
import com.belvilio.sdk.view.widget.UnlockTermServiceView;

/**
 * Sign up Layout
 *
 */
public class SignupLayout extends BaseLayout implements UnlockEditText.OnEtFocusChangeListener, UnlockTermServiceView.OnTvClickListener {

    /**
     * Resource ids are looked up by name on the first initViews call and then kept; 0 means not
     * yet looked up.
     */
    private int signupLayoutId;
    private int loginTvId, usernameEtId, pwdEtId, signupBtnId,
            termTvId, backToGameTvId;

    private TextView loginTv;
    private UnlockEditText usernameEt;
    private UnlockEditText pwdEt;
    private Button signupBtn;
    private UnlockTermServiceView termView;
    private TextView backToGameTv;

    private RegisterPresenter registerPresenter;
    /**
     * Filled by saveInput before leaving for the binding layout and reapplied by restoreState;
     * null until the first save.
     */
    private String savedUsername;
    private String savedPassword;
    /**
     * Holds "username" or "pwd", or null before either field gains focus; restoreState focuses the
     * password field only for "pwd" and the username field otherwise.
     */
    private String focusedField;

    private LoginDialog dialog;
    private Activity hostActivity;
    /**
     * The earlier login result: its user id is the account the new registration is bound to, and
     * it is passed back when returning to the binding layout.
     */
    private LoginResult signupInfo;

    public SignupLayout(LoginDialog dialog,Activity c,LoginResult signupInfo) {
    	super(c);
        this.dialog = dialog;
        this.hostActivity= c;
        this.signupInfo = signupInfo;
    }


    @Override
    protected void initViews() {
        if(signupLayoutId == 0){
            signupLayoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_signupbinding");
        }
        // The content must be set before the findViewById calls below, because they search the
        // dialog's current content.
        dialog.setContentView(signupLayoutId);

        if(loginTvId==0){
            loginTvId = ResourceUtil.getViewId(appContext, "signupbinding_login_tv");
        }
        if(usernameEtId==0){
            usernameEtId = ResourceUtil.getViewId(appContext, "signupbinding_username_et");
        }
        if(pwdEtId==0){
            pwdEtId = ResourceUtil.getViewId(appContext, "signupbinding_pwd_et");
        }
        if(signupBtnId==0){
            signupBtnId = ResourceUtil.getViewId(appContext, "signupbinding_signup_btn");
        }
        if(termTvId==0){
            termTvId = ResourceUtil.getViewId(appContext, "signupbinding_term_tv");
        }
        if(backToGameTvId==0){
            backToGameTvId = ResourceUtil.getViewId(appContext, "signupbinding_backtogame_tv");
        }

        // Each cast assumes the widget type in the layout resource; any other type throws
        // ClassCastException here.
        loginTv = (TextView)dialog.findViewById(loginTvId);
        usernameEt = (UnlockEditText)dialog.findViewById(usernameEtId);
        pwdEt = (UnlockEditText)dialog.findViewById(pwdEtId);
        signupBtn = (Button)dialog.findViewById(signupBtnId);
        termView = (UnlockTermServiceView)dialog.findViewById(termTvId);
        backToGameTv = (TextView)dialog.findViewById(backToGameTvId);

        // set listener
        loginTv.setOnClickListener(this);
        // Both fields report to onEtFocusChange, which keeps focusedField current for
        // restoreState.
        usernameEt.setOnEtFocusChangeListener(this);
        pwdEt.setOnEtFocusChangeListener(this);
        signupBtn.setOnClickListener(this);
        termView.setOnTvClickListener(this);
        backToGameTv.setOnClickListener(this);

        // set text and color
        loginTv.setText(ResourceUtil.getStringId(appContext, "unlock_login_tv_title"));
        setDialogText(dialog, "signupbinding_register_tv", "unlock_register_tv_title");
        usernameEt.setInputHint(appContext.getString(ResourceUtil.getStringId(appContext, "unlock_user_et_hint")));
        pwdEt.setInputHint(appContext.getString(ResourceUtil.getStringId(appContext, "unlock_password_et_hint")));
        signupBtn.setText(ResourceUtil.getStringId(appContext, "unlock_signupbinding_button_content"));
        signupBtn.setTextColor(SelectorUtil.createSelectorColorList(hostActivity, "unlock_white", "unlock_pressed_orange"));

        backToGameTv.setText(ResourceUtil.getStringId(appContext, "unlock_binding_tv_back"));
        backToGameTv.setTextColor(SelectorUtil.createSelectorColorList(hostActivity, "unlock_term_begin_color", "unlock_term_begin_pressed_color"));

        // Runs last so the saved text and focus go onto the views just found.
        restoreState();
    }

    @Override
    protected void bindPresenter() {
        // One presenter is kept across binds; each bind reattaches this layout, and onResult and
        // cancelSignup detach it.
        if(registerPresenter==null){
            registerPresenter = new RegisterPresenter(appContext);
        }
        registerPresenter.attachView(this);
    }


    @Override
    public void onError(int requestCode, SdkError error){

        // network errors show a resource toast, other errors show the returned message
        if(SDKConstants.NULL_FLAG == error.getCode()){
            DebugLog.logWarn("response is null");
            ToastUtil.showResToast(appContext, "unlock_network_error");

        }else if(SDKConstants.CANCEL_FLAG == error.getCode()){
            // A cancelled request is only logged, so the user sees no toast.
            DebugLog.logWarn("user cancel the task");

        }else{
            ToastUtil.showText(appContext, error.getMessage());
        }
    }

    @Override
    public void onResult(int requestCode, BaseResponse response){
        DebugLog.logInfo("register successfully, so dismiss the dialog");
        // Detaches before passing the result on; the cast assumes the register response is a
        // LoginResult and throws ClassCastException otherwise.
        registerPresenter.detachView(this);

        // register successfully, hand the result to the dialog
        dialog.handleLoginResult((LoginResult) response);
    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the views found in initViews; clicks on any other
        // view do nothing.
        if(loginTv == v){
            cancelSignup(signupInfo);
        }else if(signupBtn == v){
            submitSignup(signupInfo);

        }else if(backToGameTv == v){
            // Waits 300 ms on the calling thread, then reports success with code 0 and an empty
            // message and closes the dialog without registering.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dialog.reportSuccess(0, "");
            dialog.dismiss();
        }
    }

    /**
     * A request goes out only when both fields pass and the terms box is ticked; the validators
     * show their own toasts, so this method shows only the terms toast.
     */
    private void submitSignup(LoginResult signupInfo){
        String username = usernameEt.getInputText();
        String pwd = pwdEt.getInputText();

        if(validateInputs(username, pwd)){
            if(termView.isTermIvClicked()){
                // The untrimmed field text is sent, even though validation checked the trimmed
                // text.
                registerPresenter.signUpBinding(username, pwd, signupInfo.getUserId());
            }else{
                ToastUtil.showResToast(appContext, "unlock_read_accepted_terms");
            }
        }
    }

    private boolean validateInputs(String username, String pwd){
        boolean flag = true;

        // check username
        if(!validateUsername(username)){
            // Checks stop at the first failure, so one tap shows at most one error toast; for
            // example, with a bad username the password is not checked.
            flag = false;
        }else if(!validatePassword(pwd)){
            flag = false;
        }
        return flag;
    }

    private boolean validateUsername(String username){
        boolean flag = true;

        // Leading and trailing spaces are ignored for the format check only.
        if(!FormValidator.isValidUsername(username.trim())){
            flag = false;
            ToastUtil.showResToast(appContext, "unlock_login_username_format_error");
        }
        return flag;
    }

    private boolean validatePassword(String pwd){
        boolean flag = true;

        if(!FormValidator.isValidPassword(pwd.trim())){
            flag = false;
            ToastUtil.showResToast(appContext, "unlock_login_password_format_error");
        }
        return flag;
    }

    /**
     * Detaches first so no result arrives while the binding layout shows, then saves the fields so
     * they can be refilled if this layout object is shown again.
     */
    private void cancelSignup(LoginResult signupInfo){
        registerPresenter.detachView(this);

        // save edittext input
        saveInput();

        dialog.showAccountBindingLayout(signupInfo);
    }

    @Override
    protected void saveInput() {
        savedUsername = usernameEt.getInputText();
        savedPassword = pwdEt.getInputText();
    }

    @Override
    protected void restoreState() {
        // Empty or null saved text leaves the field as it is; for the password field setPwdOn is
        // called instead.
        if (!TextUtils.isEmpty(savedUsername)) {
            usernameEt.setInputText(savedUsername);
        }

        if (!TextUtils.isEmpty(savedPassword)){
            pwdEt.setInputText(savedPassword);
        } else {
            pwdEt.setPwdOn();
        }

        // focus
        if("pwd".equals(focusedField))
            pwdEt.requestEtFocus();
        else {
            // Any focusedField other than "pwd", including null, puts focus on the username field.
            usernameEt.requestEtFocus();
        }
    }

    /**
     * Passes request code 1 to the presenter's cancel; onResult and onError ignore their
     * requestCode.
     */
    @Override
    protected void cancelRequest() {
        // cancel request http
        registerPresenter.cancel(1);
    }

    /**
     * 记录焦点所在的EditText
     */
    @Override
    public void onEtFocusChange(View inputView, boolean isFocus) {
        // Losing focus changes nothing, so focusedField keeps the last field that gained focus.
        if(usernameEt == inputView){
            if(isFocus){
                focusedField = "username";
            }
        }else if(pwdEt == inputView){
            if(isFocus){
                focusedField = "pwd";
            }
        }
    }

    /**
     * Called when the terms view's text is clicked; the terms dialog is opened on the host
     * activity.
     */
    @Override
    public void onTvClick(View v) {
        //打开协议对话框
        openTermsDialog(hostActivity,termView);

    }

}
