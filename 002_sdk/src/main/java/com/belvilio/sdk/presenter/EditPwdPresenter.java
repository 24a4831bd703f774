/*
 * Drives the password-change and security-mail screens: each public action shows the view's
 * progress state, builds one request and starts a fresh ResponseTaskModel, whose result comes back
 * through onSuccess or onFailure. The view, task and context fields are shared by every action,
 * and task holds only the latest started request, so cancel stops just that one. Results reach the
 * view only while one is attached. The session token changes only on a successful response of the
 * password-edit type.
 */
package com.belvilio.sdk.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.request.BindMailCodeRequest;
import com.belvilio.sdk.request.PasswordResetRequest;
import com.belvilio.sdk.request.SendBindMailRequest;
import com.belvilio.sdk.request.VerifyCodeRequest;
import com.belvilio.sdk.response.AuthResponse;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.task.ResponseTaskModel;
import com.belvilio.sdk.task.TaskModel;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.view.ViewCallback;

public class EditPwdPresenter implements Presenter {

    /**
     * Null while detached; every callback checks it first, so results that arrive after detachView
     * are dropped.
     */
    private ViewCallback view;
    /**
     * Replaced by each action; earlier tasks keep running and are no longer referenced here.
     */
    private TaskModel task;
    private Context context;

    public EditPwdPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void detachView(ViewCallback view) {
        // The argument is ignored; whatever view is attached is cleared.
        this.view = null;
    }

    @Override
    public void attachView(ViewCallback view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    public void editPassword(String password, String token) {
        DebugLog.logDebug("EditPwdPresent doEditNewPwd() is called");

        if (isViewAttached()) {
            view.onOpen();
        }

        BaseRequest request = new PasswordResetRequest(context, password, token);
        // A new task is built per call because an AsyncTask instance can be executed only once.
        task = new ResponseTaskModel(this, request);
        task.start();
    }

    public void sendCode(String email) {
        DebugLog.logDebug("EditPwdPresent doSendCode() is called");

        if (isViewAttached()) {
            view.onOpen();
        }

        BaseRequest request = new SendBindMailRequest(context, email);
        task = new ResponseTaskModel(this, request);
        task.start();
    }

    public void checkMailCode(String code, String token) {
        DebugLog.logDebug("EditPwdPresent doCheckMailCode() is called");

        if (isViewAttached()) {
            view.onOpen();
        }

        BaseRequest request = new VerifyCodeRequest(context, code, token);
        task = new ResponseTaskModel(this, request);
        task.start();
    }

    /**
     * The code is empty, so this takes the send-code branch below.
     */
    public void sendBindCode(String token, String bindMail) {
        // The empty code makes bindSecurityEmail log the send variant; the same
        // BindMailCodeRequest type is built either way, with the empty code in it.
        bindSecurityEmail(token, bindMail,"");
    }

    public void bindSecurityEmail(String token, String bindMail,String code) {

        // An empty third argument only requests the binding code
        if (TextUtils.isEmpty(code)) {
            DebugLog.logDebug("EditPwdPresent doSendBindCode() is called ");
        } else {
            DebugLog.logDebug("EditPwdPresent doBindSecurityEmail() is called ");
        }

        if (isViewAttached()) {
            view.onOpen();
        }
        // Both the send and the bind case go through this one request type; only the code value
        // tells them apart.
        BaseRequest request = new BindMailCodeRequest(context, token, bindMail,code);
        task = new ResponseTaskModel(this, request);
        task.start();
    }

    @Override
    public void cancel(int channel) {
        DebugLog.logDebug("user cancel the task of the RegisterPresent");
        if (task != null) {
            // Cancelling stops the running AsyncTask; the view then gets onError with CANCEL_ERR
            // on the caller's channel directly, not through onFailure.
            task.cancelTask();
        }

        if (isViewAttached()) {
            view.onClose();
            view.onError(channel, SDKConstants.CANCEL_ERR);
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        if (isViewAttached()) {

            view.onClose();
            // getType must hold a decimal integer string, or parseInt throws NumberFormatException
            // after onClose has already run. The cast holds because ResponseTaskModel wraps every
            // success in AuthResponse.
            int type = Integer.parseInt(((AuthResponse) response).getType());
            // A changed password (2003) logs the user in with the returned token, so the session
            // takes it as in LoginPresenter.onSuccess.
            if (type == SDKConstants.EDITPWD_TYPE_EDITPWD_FLAG) {
                SessionInfo.getInstance().setToken(((AuthResponse) response).getToken());
            }
            // The parsed type doubles as the result code, so the view receives the action's type.
            view.onResult(type, response);
        }
    }

    @Override
    public void onFailure(SdkError error) {
        if (isViewAttached()) {
            view.onClose();
            // Failures always report channel 1, whichever action started the task.
            view.onError(1, error);
        }
    }
}
