/*
 * Shows the account last logged in, with its nickname and security email, and lets the user
 * continue into the game, switch to another account or start binding a security email. initViews
 * puts the layout on the dialog, caches resource ids, wires the three click targets and ends with
 * restoreState, which fills the nickname and picks the email row from bindMail. Switching logs out
 * of Facebook or Google, depending on the stored login type, before the dialog shows the account
 * layout. LoginPresenter results go to the dialog as a LoginResult, and a password error code
 * opens the tips dialog.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.FacebookSdkManager;
import com.belvilio.sdk.google.GoogleApiManager;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.presenter.LoginPresenter;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.TipsDialog;

/**
 * Switch login layout
 *
 */
public class SwitchLoginLayout extends BaseLayout{

    /**
     * Resource ids are looked up on the first initViews call and kept; 0 means not yet looked up.
     */
    private int layoutId;
    private int nicknameTvId, switchLlId, switchTvId,
            emailTextLlId, emailBtnLlId, emailTvId, continueBtnId;

    private TextView nicknameTv;
    private LinearLayout switchLl;
    private TextView switchTv;
    private LinearLayout emailTextLl;
    private LinearLayout emailBtnLl;
    private TextView emailTv;
    private Button continueBtn;

    /**
     * Created on the first click of the email button and reused on later clicks.
     */
    private MailVerificationLayout securityEmailLayout;

    private LoginPresenter switchPresenter;
    private LoginDialog dialog;
    /**
     * These defaults are replaced by whatever the constructor receives, null included;
     * restoreState treats null like an empty string for the nickname and the email address.
     */
    private String token = "";
    private String nickname = "";
    private String bindMail = "";

    public SwitchLoginLayout(LoginDialog dialog,Activity c, String token, String nickname,String bindMail) {
        super(c);
        this.dialog = dialog;
        this.token = token;
        this.nickname = nickname;
        this.bindMail = bindMail;
    }


    @Override
    protected void initViews() {
        if(layoutId == 0){
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_switchlogin");
        }
        // The content must be set before the findViewById calls below, because they search it.
        dialog.setContentView(layoutId);

        if(nicknameTvId == 0){
            nicknameTvId = ResourceUtil.getViewId(appContext, "switchlogin_nickname_tv");
        }
        if(switchLlId == 0){
            switchLlId = ResourceUtil.getViewId(appContext, "switchlogin_switch_ll");
        }
        if(switchTvId == 0){
            switchTvId = ResourceUtil.getViewId(appContext, "switchlogin_switch_tv");
        }
        if(emailTextLlId == 0){
            emailTextLlId = ResourceUtil.getViewId(appContext, "switchlogin_security_email_text_ll");
        }
        if(emailBtnLlId == 0){
            emailBtnLlId = ResourceUtil.getViewId(appContext, "switchlogin_security_email_btn_ll");
        }
        if(emailTvId == 0){
            emailTvId = ResourceUtil.getViewId(appContext, "switchlogin_security_email_tv");
        }
        if(continueBtnId == 0){
            continueBtnId = ResourceUtil.getViewId(appContext, "switchlogin_continue_bt");
        }

        nicknameTv = (TextView)dialog.findViewById(nicknameTvId);
        switchLl = (LinearLayout)dialog.findViewById(switchLlId);
        switchTv = (TextView)dialog.findViewById(switchTvId);
        emailTextLl = (LinearLayout)dialog.findViewById(emailTextLlId);
        emailBtnLl = (LinearLayout)dialog.findViewById(emailBtnLlId);
        emailTv = (TextView)dialog.findViewById(emailTvId);
        continueBtn = (Button)dialog.findViewById(continueBtnId);

        SelectorUtil.setTouchTextColor(activity, switchLl, "switchlogin_switch_tv",
                "unlock_title_unfocus_text_color", "unlock_title_unfocus_text_pressed_color");
        // The whole switch row is the click target, so onClick compares against switchLl rather
        // than its text view.
        switchLl.setOnClickListener(this);
        continueBtn.setOnClickListener(this);

        SelectorUtil.setTouchImageDrawable(activity,emailBtnLl,
                "switchlogin_security_email_btn_ll_iv","unlock_vercode_white","unlock_vercode_white_pressed");
        emailBtnLl.setOnClickListener(this);

        setDialogText(dialog, "switchlogin_welcome_tv", "unlock_welcome");
        // The welcome text set just above is overwritten here with the same string plus " ,", so
        // this line decides what is shown.
        TextView descTV = (TextView)dialog.findViewById(ResourceUtil.getViewId(appContext, "switchlogin_welcome_tv"));
        descTV.setText(appContext.getText(ResourceUtil.getStringId(appContext, "unlock_welcome")) + " ,");

        // This placeholder is always replaced by restoreState at the end of initViews.
        nicknameTv.setText(ResourceUtil.getStringId(appContext, "unlock_autologin_tv_nickname"));
        switchTv.setText(ResourceUtil.getStringId(appContext, "unlock_switch"));
        continueBtn.setText(ResourceUtil.getStringId(appContext, "unlock_selectbinding_button_content"));
        continueBtn.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_white", "unlock_pressed_orange"));

        restoreState();
    }

    @Override
    protected void bindPresenter() {
        if(switchPresenter == null){
            switchPresenter = new LoginPresenter(appContext);
        }
        switchPresenter.attachView(this);
    }

    @Override
    public void onError(int requestCode, SdkError error){

        // network errors show a resource toast, other errors show the returned message
        if(SDKConstants.NULL_FLAG == error.getCode()){
            DebugLog.logWarn("response is null");
            ToastUtil.showResToast(appContext, "unlock_network_error");

        }else if(SDKConstants.CANCEL_FLAG == error.getCode()){
            DebugLog.logWarn("user cancel the task");
        }
        else if(SDKConstants.PASSWORD_ERROR_FLAG == error.getCode()){
            // A password error opens the tips dialog with showTipsLayout(true) in place of a
            // toast.
            TipsDialog.getInstance(activity,dialog).showTipsLayout(true).show();
        }
        else{
            ToastUtil.showText(appContext, error.getMessage());
        }
    }

    @Override
    public void onResult(int requestCode, BaseResponse response){
        DebugLog.logInfo("login successfully, so dismiss the dialog");
        // Detaches before passing the result on; the cast throws ClassCastException if the
        // response is not a LoginResult.
        switchPresenter.detachView(this);

        dialog.handleLoginResult((LoginResult) response);
    }

    @Override
    public void onClick(View v) {
        if(continueBtn == v){
            // Continuing reports success with code 0 and an empty message and closes the dialog;
            // no request is sent.
            dialog.reportSuccess(0, "");
            dialog.dismiss();

        }else if(switchLl == v){
            // Type 2 logs out of Facebook and type 3 out of Google; for any other type the layout
            // switches without a provider logout.
            int type = AccountStore.getLoginType(activity);
            if(type == 2){
                FacebookSdkManager.getInstance().logOut();
            }
            else if(type == 3){
                GoogleApiManager.getInstance().logOut(activity);
            }

            dialog.showAccountLayout();

        }else if(emailBtnLl == v){
            // The email layout is created once and reused on later clicks with the token and
            // nickname given at construction.
            if(securityEmailLayout==null){
                securityEmailLayout = new MailVerificationLayout(dialog,activity,MailVerificationLayout.EmailPurpose.BINDSECURITYEMAIL,token,nickname);
            }
            // Attached on every click, so a reused layout is shown in the dialog again.
            securityEmailLayout.attachDialog(dialog);
        }
    }

    @Override
    protected void saveInput() {
    }

    @Override
    protected void restoreState() {
        // An empty or null nickname falls back to the last nickname stored in AccountStore.
        if(TextUtils.isEmpty(nickname)){
            nicknameTv.setText(AccountStore.getLastLoginNickname(appContext));
        }else{
            nicknameTv.setText(nickname);
        }

        // With no address the bind button is shown; otherwise the address is shown after a leading
        // space and the button is hidden.
        if(TextUtils.isEmpty(bindMail)){
            emailTextLl.setVisibility(View.GONE);
            emailBtnLl.setVisibility(View.VISIBLE);
        }else{
            emailTextLl.setVisibility(View.VISIBLE);
            emailBtnLl.setVisibility(View.GONE);
            emailTv.setText(" " + bindMail);
        }

        // The literal "false" hides both email rows and overrides the branch above; a null
        // bindMail keeps the bind button.
        if("false".equals(bindMail)){
            emailTextLl.setVisibility(View.GONE);
            emailBtnLl.setVisibility(View.GONE);
        }
        Logger.logError("Bindmail = " +bindMail);
    }

    /**
     * Passes request code 1 to the presenter's cancel; onResult and onError ignore their
     * requestCode.
     */
    @Override
    protected void cancelRequest() {
        // cancel request http
        switchPresenter.cancel(1);
    }

}
