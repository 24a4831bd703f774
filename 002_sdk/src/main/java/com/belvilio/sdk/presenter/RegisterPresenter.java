/*
 * Handles account sign-up and upgrading a token-based account to a username and password, both
 * through LoginTaskModel. Each call shows the view's progress state, stores the credentials in
 * fields for onSuccess, and starts a new task. onSuccess fills the session, persists the token and
 * saves the credentials, while onFailure only informs the view.
 */
package com.belvilio.sdk.presenter;

import android.content.Context;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.request.AccountLoginRequest;
import com.belvilio.sdk.request.AccountUpgradeRequest;
import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.storage.LoginTokenStore;
import com.belvilio.sdk.task.LoginTaskModel;
import com.belvilio.sdk.task.TaskModel;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.view.ViewCallback;

public class RegisterPresenter implements Presenter {

    private ViewCallback view;
    private TaskModel task;
    private Context context;

    /**
     * Hold the pair from the latest register or signUpBinding call until onSuccess saves them.
     */
    private String username;
    private String password;

    public RegisterPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void detachView(ViewCallback view) {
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

    public void register(String username, String password) {
        DebugLog.logDebug("RegisterPresent doRegister() is called");

        if (isViewAttached()) {
            view.onOpen();
        }

        this.username = username;
        this.password = password;
        // Sign-up sends AccountLoginRequest; its result is handled by the login task, so success
        // arrives here as a LoginResult.
        BaseRequest request = new AccountLoginRequest(context, username, password);
        runTask(request);
    }

    public void signUpBinding(String username, String password, final String token) {
        DebugLog.logDebug("RegisterPresent doSignUpBinding() is called");

        if (isViewAttached()) {
            view.onOpen();
        }

        this.username = username;
        this.password = password;
        // The token names the account being upgraded and travels with the new credentials in
        // AccountUpgradeRequest.
        BaseRequest request = new AccountUpgradeRequest(context, username, password, token);
        runTask(request);
    }

    private void runTask(BaseRequest request) {
        // A new task is needed per call because each AsyncTask runs once; cancel stops only this
        // latest one.
        task = new LoginTaskModel(this, request);
        task.start();
    }

    @Override
    public void cancel(int channel) {
        DebugLog.logDebug("user cancel the task of the RegisterPresent");
        if (task != null) {
            task.cancelTask();
        }

        if (isViewAttached()) {
            view.onClose();
            view.onError(channel, SDKConstants.CANCEL_ERR);
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Nothing is stored unless a view is attached when the result arrives.
        if (isViewAttached()) {
            LoginResult result = (LoginResult) response;
            // The session and last login are set as in LoginPresenter.onSuccess.
            SessionInfo.getInstance().setToken(result.getToken());
            SessionInfo.getInstance().setCurrency(result.getCurrency());
            SessionInfo.getInstance().setLoginType(result.getLoginType());
            SessionInfo.getInstance().setNickname(result.getNickname());
            AccountStore.saveLoginSuccess(context, result.getLoginType(), result.getNickname());

            // Unlike LoginPresenter, the token is also written to LoginTokenStore.
            LoginTokenStore.saveOrUpdateToken(context, ((LoginResult) response).getToken());

            // Credentials are saved with no login-type check, since both entry points set both
            // fields from their arguments.
            AccountStore.saveAccount(context, username,password);
            AccountStore.saveLoginAccount(context, username, password);

            view.onClose();
            view.onResult(1, response);
        }
    }

    @Override
    public void onFailure(SdkError error) {
        if (isViewAttached()) {
            view.onClose();
            // No session state is cleared on failure, and channel 1 is always reported.
            view.onError(1, error);
        }
    }
}
