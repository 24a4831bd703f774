/*
 * Runs the email verification-code page, used either to bind a security email or to retrieve a
 * password, as chosen by EmailPurpose. Sending a code validates the email, calls EditPwdPresenter
 * and disables the send button. The presenter's reply, success or failure, then starts a
 * once-per-second Handler countdown on that button. That countdown runs from the shared count,
 * which starts at 120, or from 10 after a failure. Confirming requires the field to still hold the
 * email the code was sent to, then submits the code with the bind token or the dialog's pending
 * token. The email, the remaining seconds and a handoff flag are static, so a recreated page
 * restores the disabled button and keeps counting instead of restarting.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.adapter.UsernameDropAdapter;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.AuthResponse;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.presenter.EditPwdPresenter;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.FormValidator;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.popup.SpinnerPopWindow;
import com.belvilio.sdk.view.widget.UnlockEditText;

public class MailVerificationLayout extends BaseLayout implements UnlockEditText.OnEtDropListener {
    private int layoutId;
    private int backIvId;
    private int emailEtId;
    private int codeEtId;
    private int sendCodeBtnId;
    private int confirmBtnId;
    private ImageView backIv;
    private UnlockEditText emailEt;
    private UnlockEditText codeEt;
    private Button sendCodeBtn;
    private Button confirmBtn;

    /**
     * The same Activity passed to the constructor, kept as a Context for string and drawable
     * lookups.
     */
    private Context context;

    private LoginDialog dialog;
    private EditPwdPresenter presenter;
    private SpinnerPopWindow accountDropDown;

    /**
     * Static, so the email the code was sent to survives this page being recreated; onConfirm
     * compares the field against it.
     */
    private static String savedEmail = "";

    /**
     * Chooses the title texts, the presenter calls and where the back button leads.
     */
    private EmailPurpose purpose;

    /**
     * Supplied by the caller; used for the bind calls and when going back to the switch-login
     * page.
     */
    private String nickname;
    private String token;

    /**
     * Seconds left before the send button comes back. The value 120 means no countdown is running,
     * which restoreState relies on.
     */
    private static int countdown = 120;
    /**
     * Set by message 2 and consumed by the next message 1, on the handler of any instance, which
     * then stops its own tick chain.
     */
    private static boolean doubleTimeFlag = false;

    /**
     * Message 1 is a tick and message 2 resumes the countdown after a restore. Both fall through
     * to the same display-and-decrement step unless a tick consumes the flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 2) {
                doubleTimeFlag = true;
            } else if (msg.what == 1) {
                // A tick that finds the flag set clears it and returns without rescheduling,
                // ending that chain, so one shared countdown is not decremented by two chains at
                // once.
                if (doubleTimeFlag) {
                    Logger.logError("isDoubleTime = " + doubleTimeFlag);
                    doubleTimeFlag = false;
                    return;
                }
            }

            // Example: at 120 the button shows "120S", the count drops to 119 and the next tick is
            // queued 1000 ms later. About 121 ticks after the start, the count has reached 0 and
            // the else branch runs.
            if (countdown > 0) {
                sendCodeBtn.setText(countdown + "S");
                countdown--;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                try {
                    sendCodeBtn.setText(context.getString(ResourceUtil.getStringId(context, "unlock_btn_sendcode")));
                    sendCodeBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "unlock_button_bg"));
                    sendCodeBtn.setEnabled(true);
                    // Resetting to 120 marks the countdown idle again, so restoreState will not
                    // treat the next page as mid-countdown.
                    countdown = 120;
                    doubleTimeFlag = false;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Both the dialog and the activity are needed: views are looked up in the dialog, while
     * resources and popups use the activity.
     */
    public MailVerificationLayout(LoginDialog dialog, Activity activity, EmailPurpose purpose, String token, String nickname) {
        super(activity);
        this.dialog = dialog;
        this.context = activity;
        this.purpose = purpose;
        this.token = token;
        this.nickname = nickname;
    }

    @Override
    protected void initViews() {
        if (layoutId == 0) {
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_mailverificationcode");
        }

        // The content view must be set before the findViewById calls below.
        dialog.setContentView(layoutId);

        if (backIvId == 0) {
            backIvId = ResourceUtil.getViewId(appContext, "mailverificationcode_back_iv");
        }

        if (emailEtId == 0) {
            emailEtId = ResourceUtil.getViewId(appContext, "mailverificationcode_bindingemail_et");
        }

        if (codeEtId == 0) {
            codeEtId = ResourceUtil.getViewId(appContext, "mailverificationcode_vercode_et");
        }

        if (sendCodeBtnId == 0) {
            sendCodeBtnId = ResourceUtil.getViewId(appContext, "mailverificationcode_sendcode_btn");
        }

        if (confirmBtnId == 0) {
            confirmBtnId = ResourceUtil.getViewId(appContext, "mailverificationcode_confirm_btn");
        }

        backIv = (ImageView) dialog.findViewById(backIvId);
        emailEt = (UnlockEditText) dialog.findViewById(emailEtId);
        codeEt = (UnlockEditText) dialog.findViewById(codeEtId);
        sendCodeBtn = (Button) dialog.findViewById(sendCodeBtnId);
        confirmBtn = (Button) dialog.findViewById(confirmBtnId);

        backIv.setOnClickListener(this);

        emailEt.setOnEtDropListener(this);

        sendCodeBtn.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_white", "unlock_pressed_orange"));
        sendCodeBtn.setOnClickListener(this);

        confirmBtn.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_white", "unlock_pressed_orange"));
        confirmBtn.setOnClickListener(this);

        emailEt.setActivity((Activity) context);

        // Only the two text views differ by purpose; the fields and buttons are the same for both
        // flows.
        if(EmailPurpose.BINDSECURITYEMAIL.equals(purpose)) {
			setDialogText(dialog,"mailverificationcode_title_tv","unlock_bindmail_tv_title");
            setDialogText(dialog,"mailverificationcode_contact_customer_tv","unlock_bindmail_contact_customer");
        }
		else {
			setDialogText(dialog,"mailverificationcode_title_tv","unlock_retrievepwd_tv_title");
            setDialogText(dialog,"mailverificationcode_contact_customer_tv","unlock_retrievepwd_contact_customer");
		}

        emailEt.setInputHint(context.getString(ResourceUtil.getStringId(context, "unlock_mail_et_hint")));
        codeEt.setInputHint(context.getString(ResourceUtil.getStringId(context, "unlock_vercode_et_hint")));
        sendCodeBtn.setText(ResourceUtil.getStringId(context, "unlock_btn_sendcode"));
        confirmBtn.setText(ResourceUtil.getStringId(context, "unlock_button_confirm"));

        // Called last so the views and listeners above exist before the email and countdown state
        // are restored.
        restoreState();
    }

    @Override
    public void onError(int requestCode, SdkError error) {
        // Any failure, including one after confirming, also reopens the send button after a short
        // countdown, as set below.
        if (SDKConstants.NULL_FLAG == error.getCode()) {
            DebugLog.logWarn("response is null");
            ToastUtil.showResToast(appContext, "unlock_network_error");
        } else if (SDKConstants.CANCEL_FLAG == error.getCode()) {
            DebugLog.logWarn("user cancel the task");
        } else {
            ToastUtil.showText(appContext, error.getMessage());
        }

        // 失败恢复时间控制; a tick chain already running counts on from 10 instead of a second one
        countdown = 10;
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void bindPresenter() {
        // Created once and reattached; onSendCode and onConfirm also attach it again before each
        // request.
        if (presenter == null) {
            presenter = new EditPwdPresenter(appContext);
        }
        presenter.attachView(this);
    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {
        DebugLog.logInfo("edit pwd successfully, so dismiss the dialog's content view");
        // Detaches before the dialog reacts, and the cast requires every successful response to be
        // an AuthResponse.
        presenter.detachView(this);
        // The email the code was sent to is passed on to the dialog before it handles the result.
        dialog.setPendingEmail(savedEmail);
        dialog.handleResponse((AuthResponse) response);
        // 成功时间恢复时间控制, unless the send-code countdown is already ticking
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; the email and code fields take no clicks here.
        if (backIv == v) {
            onBackClick();
        } else if (sendCodeBtn == v) {
            onSendCode();
        } else if (confirmBtn == v) {
            onConfirm();
        }
    }

    private void onBackClick() {
        presenter.detachView(this);
        saveInput();

        // Bind flows return to the switch-login page with the token and nickname; retrieve flows
        // return to the account page.
        if (EmailPurpose.BINDSECURITYEMAIL.equals(purpose)) {
            dialog.showSwitchLoginLayout(token, nickname, "");
        } else {
            dialog.showAccountLayout();
        }
    }

    private void onSendCode() {
        // The email is saved before validation, so even an invalid entry becomes the value
        // onConfirm compares against.
        savedEmail = emailEt.getInputText();

        if (validateEmail(savedEmail)) {
            presenter.attachView(this);

            if (EmailPurpose.BINDSECURITYEMAIL.equals(purpose)) {
                presenter.sendBindCode(token, savedEmail);
            } else {
                presenter.sendCode(savedEmail);
            }

            // The code field is enabled and the send button disabled now. Counting only starts
            // once the presenter answers, through onResult or onError.
            codeEt.setEnabled(true);
            sendCodeBtn.setEnabled(false);
            sendCodeBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "unlock_button_bg_unenabled"));
        }
    }

    private void onConfirm() {
        // The field must still match the email the code was sent to. Editing it after sending
        // gives the inconsistent-email toast instead of a request.
        if (TextUtils.isEmpty(savedEmail)) {
            ToastUtil.showResToast(appContext, "unlock_vercode_email_not_obtain");
        } else if (!savedEmail.equals(emailEt.getInputText())) {
            ToastUtil.showResToast(appContext, "unlock_vercode_email_inconsistent");
        } else {
            String captcha = codeEt.getInputText();

            if (EmailPurpose.BINDSECURITYEMAIL.equals(purpose)) {
                // Binding needs a non-empty code and uses the token passed to the constructor.
                if (!TextUtils.isEmpty(captcha)) {
                    presenter.attachView(this);
                    presenter.bindSecurityEmail(token, savedEmail, captcha);
                } else {
                    ToastUtil.showResToast(appContext, "unlock_first_get_vercode");
                }
            } else {
                // Retrieval needs a token the dialog holds from elsewhere. Clearing it right after
                // checkMailCode means each pending token is submitted once, and a second confirm
                // asks for a new code.
                String pendingToken = dialog.getPendingToken();
                if (!TextUtils.isEmpty(pendingToken)) {
                    presenter.attachView(this);

                    if (EmailPurpose.BINDSECURITYEMAIL.equals(purpose)) {
                        presenter.bindSecurityEmail(token, savedEmail, captcha);
                    } else {
                        presenter.checkMailCode(captcha, pendingToken);
                        dialog.clearPendingToken();
                    }
                } else {
                    ToastUtil.showResToast(appContext, "unlock_first_get_vercode");
                }
            }
        }
    }

    private boolean validateEmail(String email) {
        boolean valid = true;

        // Reuses the account format rule and the username format toast for the email field.
        if (!FormValidator.isValidAccount(email.trim())) {
            valid = false;
            ToastUtil.showResToast(appContext, "unlock_login_username_format_error");
        }
        return valid;
    }

    @Override
    protected void saveInput() {
        // Stores into the static field, so the value is shared with any later instance of this
        // page.
        savedEmail = emailEt.getInputText();
    }

    @Override
    protected void restoreState() {
        if (!TextUtils.isEmpty(savedEmail)) {
            emailEt.setInputText(savedEmail);
        }

        // The code field stays disabled until a code is requested on this page.
        emailEt.requestEtFocus();
        codeEt.setEnabled(false);

        Logger.logError("mBindingEmail = " + savedEmail + " mTime = " + countdown);

        // Example: a page rebuilt while the count is 87 shows "87S" on a disabled button. A
        // message 2 one second later resumes the countdown and consumes the earlier chain's next
        // tick through doubleTimeFlag.
        if (countdown != 120) {
            sendCodeBtn.setEnabled(false);
            sendCodeBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "unlock_button_bg_unenabled"));
            sendCodeBtn.setText((countdown) + "S");

            handler.sendEmptyMessageDelayed(2, 1000);
        }

        // A new popup is created on each restore; picking an entry only fills the email field.
        setupEmailDropDown();
    }

    @Override
    protected void cancelRequest() {
        presenter.cancel(1);
    }

    private void setupEmailDropDown() {
        accountDropDown = new SpinnerPopWindow(context);
        accountDropDown.showWithSelection(emailEt, 0);

        accountDropDown.setItemSelectListener(new UsernameDropAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(String email) {
                emailEt.setInputText(email);
            }
        });
    }

    @Override
    public void onEtDrop(View v, boolean isOpen) {
        // Reads the field's width at each open so the list matches the field; isOpen is ignored.
        accountDropDown.setWidth(emailEt.getWidth());
        accountDropDown.showAsDropDown(emailEt);
        accountDropDown.showWithSelection(emailEt, 0);
    }

    /**
     * BINDSECURITYEMAIL uses the constructor's token for sending and binding; any other value
     * takes the retrieve-password path.
     */
    public enum EmailPurpose {
        BINDSECURITYEMAIL, RETRIEVEPWD
    }
}
