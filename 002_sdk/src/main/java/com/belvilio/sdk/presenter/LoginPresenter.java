/*
 * Runs every login and account-binding flow: password, guest and social sign-ins each end in
 * executeLogin, which starts a LoginTaskModel whose result returns to onSuccess or onFailure.
 * Social flows first get a provider token through the Facebook, Google, Amazon or WeChat helper
 * callbacks, then send it in a GuestLoginRequest, or an OpenLoginBindRequest when binding to a
 * guest token. The username and password fields carry the current call's credentials to onSuccess,
 * where they decide whether the account is stored. On success the session singleton and
 * AccountStore are updated; on failure the session is cleared unless a binding call has been made.
 */
package com.belvilio.sdk.presenter;

import android.content.Context;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.SDKConstants.SdkCallback;
import com.belvilio.sdk.amazon.AmazonLoginHelper;
import com.belvilio.sdk.facebook.FacebookSdkManager;
import com.belvilio.sdk.google.GoogleApiManager;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.request.AccountBindRequest;
import com.belvilio.sdk.request.AccountRegisterRequest;
import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.request.GuestLoginRequest;
import com.belvilio.sdk.request.OpenLoginBindRequest;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.task.LoginTaskModel;
import com.belvilio.sdk.task.TaskModel;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.view.ViewCallback;
import com.belvilio.sdk.wechat.WechatApi;

public class LoginPresenter implements Presenter {

    private final String tag = "LoginPresent";

    private ViewCallback view;
    /**
     * Holds only the most recent LoginTaskModel; executeLogin overwrites it without cancelling the
     * previous one.
     */
    private TaskModel task;
    private Context context;

    /**
     * Kept from the last password-based call until onSuccess reads them; every other entry point
     * sets both to null so an earlier password is not saved for a social or guest result.
     */
    private String username;
    private String password;

    /** Set by the binding calls: a failed binding keeps the session it was made from. */
    private boolean binding;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void detachView(ViewCallback view) {
        // The argument is ignored; whatever view is attached is cleared, so later results skip the
        // view.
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

    public void unlockLogin(String username, String password) {
        Logger.logDebugTagged(tag, "doUnlockLogin() is called");

        // Only unlockLogin and unlockBinding call onOpen; the social, guest and auto flows start
        // without it, yet onSuccess and onFailure still call onClose.
        if (isViewAttached()) {
            view.onOpen();
        }

        this.username = username;
        this.password = password;
        // The pair stored above reaches onSuccess, which saves it only when the server reports
        // login type "1".
        BaseRequest request = new AccountRegisterRequest(context, username, password);
        executeLogin(request);
    }

    public void facebookLogin() {
        Logger.logDebugTagged(tag, "doFacebookLogin() is called");

        this.username = null;
        this.password = null;

        // The provider answers later through this callback; onSuccess casts the result to an
        // AccessToken and sends its token string as a "facebook" GuestLoginRequest.
        FacebookSdkManager.getInstance().login(context, new SdkCallback() {
            @Override
            public void onSuccess(Object object) {
                handleFacebookToken((AccessToken) object);
            }

            public void handleFacebookToken(AccessToken accessToken) {

                String fbToken = accessToken.getToken();
                BaseRequest request = new GuestLoginRequest(context, "facebook", fbToken);
                executeLogin(request);
            }

            @Override
            public void onError(SdkError error) {
                // Provider errors are rewrapped under FB_LOGIN_ERROR_FLAG with the original
                // error's text and go through onFailure like a server failure, so the session is
                // cleared when not binding.
                onFailure(new SdkError(SDKConstants.FB_LOGIN_ERROR_FLAG, error.toString()));
            }

            @Override
            public void onCancel() {

                // A stale session can make the login cancel; log out and retry once
                if (FacebookSdkManager.getInstance().isLoggedIn()) {
                    FacebookSdkManager.getInstance().logOut();

                    // The retry calls facebookLogin again from a new background thread after 1000
                    // ms; an interrupt only prints the stack trace and reports nothing to the
                    // view.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                facebookLogin();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // With no Facebook session logged in, the cancel is reported as a failure
                    // under FB_LOGIN_ERROR_FLAG.
                    onFailure(new SdkError(SDKConstants.FB_LOGIN_ERROR_FLAG, "user cancelled fb login"));
                }
            }
        });
    }

    public void googleLogin() {
        Logger.logDebugTagged(tag, "doGoogleLogin() is called");

        this.username = null;
        this.password = null;

        GoogleApiManager.getInstance().startLogin(context, new SdkCallback() {
            @Override
            public void onSuccess(Object object) {
                handleGoogleAccount((GoogleSignInAccount) object);
            }

            public void handleGoogleAccount(GoogleSignInAccount account) {
                String idToken = account.getIdToken();
                BaseRequest request = new GuestLoginRequest(context, "google", idToken);
                executeLogin(request);
            }

            @Override
            public void onError(SdkError error) {
                // A null error is dropped: no failure is reported, so an attached view is neither
                // closed nor told.
                if (error != null) {
                    onFailure(new SdkError(SDKConstants.GOOGLE_LOGIN_ERROR_FLAG, error.toString()));
                }

            }

            @Override
            public void onCancel() {
                onFailure(new SdkError(SDKConstants.GOOGLE_LOGIN_ERROR_FLAG, "user cancelled google login"));
            }
        });
    }

    public void amazonLogin() {
        Logger.logDebugTagged(tag, "doAmazonLogin() is called");

        this.username = null;
        this.password = null;

        // Amazon hands back its token as a plain String, sent as an "amazon" GuestLoginRequest; on
        // failure its code i is replaced by AMAZON_LOGIN_ERROR_FLAG.
        AmazonLoginHelper.getInstance().startLogin(context, new UnlockInterface.Callback<String>() {
            @Override
            public void onSuccess(String object) {
                handleAmazonToken(object);
            }

            public void handleAmazonToken(String token) {
                BaseRequest request = new GuestLoginRequest(context, "amazon", token);
                executeLogin(request);
            }

            @Override
            public void onFail(int i, String s) {
                onFailure(new SdkError(SDKConstants.AMAZON_LOGIN_ERROR_FLAG, s));
            }

            @Override
            public void onCancel() {
                onFailure(new SdkError(SDKConstants.AMAZON_LOGIN_ERROR_FLAG, "user cancelled amazon login"));
            }
        });
    }

    public void wechatLogin() {
        Logger.logDebugTagged(tag, "doWechatLogin() is called");

        this.username = null;
        this.password = null;

        WechatApi.getInstance().startLogin(context, new UnlockInterface.Callback<String>() {
            @Override
            public void onSuccess(String object) {
                handleWechatToken(object);
            }

            public void handleWechatToken(String token) {
                BaseRequest request = new GuestLoginRequest(context, "wechat", token);
                executeLogin(request);
            }

            @Override
            public void onFail(int i, String s) {
                // Unlike the Amazon flow, WeChat failures keep the code the helper passed in.
                onFailure(new SdkError(i, s));
            }

            @Override
            public void onCancel() {
                onFailure(new SdkError(SDKConstants.WECHAT_LOGIN_ERROR_FLAG, "user cancelled wechat login"));
            }

        });
    }

    public void guestLogin() {
        Logger.logDebugTagged(tag, "doGuestLogin() is called");

        this.username = null;
        this.password = null;

        // No provider name or token is passed here, and the credentials were nulled above, so
        // nothing is saved to AccountStore's account entries on success.
        BaseRequest request = new GuestLoginRequest(context);
        executeLogin(request);
    }

    public void unlockBinding(String username, String password, final String token) {
        Logger.logDebugTagged(tag, "doUnlockBinding() is called");
        // Nothing in this class sets binding back to false, so once any binding call has run,
        // every later failure on this presenter also leaves the session token and nickname in
        // place.
        binding = true;

        if (isViewAttached()) {
            view.onOpen();
        }

        this.username = username;
        this.password = password;
        // AccountBindRequest carries the new credentials together with the token; on success the
        // pair is saved like a password login when the login type is "1".
        BaseRequest request = new AccountBindRequest(context, username, password, token);
        executeLogin(request);
    }

    public void facebookBinding(final String guestToken) {

        Logger.logDebugTagged(tag, "doFacebookBinding() is called");
        binding = true;

        this.username = null;
        this.password = null;


        // Any Facebook session still logged in is logged out before login starts; unlike
        // facebookLogin, a cancel here is reported at once with no retry.
        if (FacebookSdkManager.getInstance().isLoggedIn()) {
            FacebookSdkManager.getInstance().logOut();
        }

        FacebookSdkManager.getInstance().login(context, new SdkCallback() {
            @Override
            public void onSuccess(Object object) {
                handleFacebookToken((AccessToken) object);
            }

            public void handleFacebookToken(AccessToken accessToken) {

                String fbToken = accessToken.getToken();
                // guestToken is read from the enclosing method's argument inside the anonymous
                // callback, which is why that parameter is final; the request pairs it with the
                // provider token.
                BaseRequest request = new OpenLoginBindRequest(context, "facebook", fbToken, guestToken);
                executeLogin(request);
            }

            @Override
            public void onError(SdkError error) {
                onFailure(new SdkError(SDKConstants.FB_LOGIN_ERROR_FLAG, error.toString()));
            }

            @Override
            public void onCancel() {
                onFailure(new SdkError(SDKConstants.FB_LOGIN_ERROR_FLAG, "user cancelled fb login"));
            }
        });
    }

    public void googleBinding(final String guestToken) {

        Logger.logDebugTagged(tag, "doGoogleBinding() is called");
        binding = true;

        this.username = null;
        this.password = null;

        GoogleApiManager.getInstance().startLogin(context, new SdkCallback() {
            @Override
            public void onSuccess(Object object) {
                handleGoogleAccount((GoogleSignInAccount) object);
            }

            public void handleGoogleAccount(GoogleSignInAccount account) {
                String idToken = account.getIdToken();
                // Same pairing for Google: the signed-in account's ID token plus the guest token.
                BaseRequest request = new OpenLoginBindRequest(context, "google", idToken, guestToken);
                executeLogin(request);
            }

            @Override
            public void onError(SdkError error) {
                if (error != null) {
                    onFailure(new SdkError(SDKConstants.GOOGLE_LOGIN_ERROR_FLAG, error.toString()));
                }
            }

            @Override
            public void onCancel() {
                onFailure(new SdkError(SDKConstants.GOOGLE_LOGIN_ERROR_FLAG, "user cancelled google login"));
            }
        });
    }


    /**
     * Same request and credential handling as unlockLogin, but without calling onOpen, so no
     * progress state is shown before the task runs.
     */
    public void autoUnlockLogin(String username, String password) {
        Logger.logDebugTagged(tag, "doAutoUnlockLogin() is called");

        this.username = username;
        this.password = password;

        BaseRequest request = new AccountRegisterRequest(context, username, password);
        executeLogin(request);
    }

    public void autoFacebookLogin() {
        Logger.logDebugTagged(tag, "doAutoFacebookLogin() is called");

        this.username = null;
        this.password = null;


        // Uses the manager's loginSilently rather than login, and a cancel is reported straight
        // away without the retry facebookLogin does.
        FacebookSdkManager.getInstance().loginSilently(context, new SdkCallback() {
            @Override
            public void onSuccess(Object object) {
                handleFacebookToken((AccessToken) object);
            }

            public void handleFacebookToken(AccessToken accessToken) {
                // A null AccessToken is not treated as a failure; the request is still sent, with
                // an empty token string.
                String fbToken = (accessToken == null ? "" : accessToken.getToken());
                BaseRequest request = new GuestLoginRequest(context, "facebook", fbToken);
                executeLogin(request);
            }

            @Override
            public void onError(SdkError error) {
                onFailure(new SdkError(SDKConstants.FB_LOGIN_ERROR_FLAG, error.toString()));
            }

            @Override
            public void onCancel() {
                onFailure(new SdkError(SDKConstants.FB_LOGIN_ERROR_FLAG, "user cancelled fb login"));
            }
        });

    }


    public void autoGoogleLogin() {
        Logger.logDebugTagged(tag, "doAutoGoogleLogin() is called");

        this.username = null;
        this.password = null;

        // quickLogin replaces startLogin; the rest matches googleLogin, including that a null
        // error reports nothing.
        GoogleApiManager.getInstance().quickLogin(context, new SdkCallback() {
            @Override
            public void onSuccess(Object object) {
                handleGoogleAccount((GoogleSignInAccount) object);
            }

            public void handleGoogleAccount(GoogleSignInAccount account) {
                String idToken = account.getIdToken();
                BaseRequest request = new GuestLoginRequest(context, "google", idToken);
                executeLogin(request);
            }

            @Override
            public void onError(SdkError error) {
                if (error != null) {
                    onFailure(new SdkError(SDKConstants.GOOGLE_LOGIN_ERROR_FLAG, error.toString()));
                }
            }

            @Override
            public void onCancel() {
                onFailure(new SdkError(SDKConstants.GOOGLE_LOGIN_ERROR_FLAG, "user cancelled google login"));
            }
        });
    }


    /**
     * Common end of every flow: a new LoginTaskModel is built each time because an AsyncTask runs
     * only once, and the task field then points at it so cancel can stop it.
     */
    private void executeLogin(BaseRequest request) {
        Logger.logDebugTagged(tag, "executeLogin() is called");
        task = new LoginTaskModel(this, request);
        task.start();
    }

    @Override
    public void cancel(int channel) {
        Logger.logDebugTagged(tag, "user cancel the task of the LoginPresent");
        if (task != null) {
            // cancelTask uses AsyncTask.cancel(true), so a task cancelled before finishing never
            // reaches onSuccess or onFailure; the view is told here instead, and this path leaves
            // the session untouched.
            task.cancelTask();
        }

        if (isViewAttached()) {
            view.onClose();
            view.onError(channel, SDKConstants.CANCEL_ERR);
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Nothing is saved when no view is attached: the session, AccountStore and credential
        // saving all sit inside this check, unlike the clearing in onFailure.
        if (isViewAttached()) {
            // The cast holds because LoginTaskModel wraps every success in LoginResult.
            LoginResult result = ((LoginResult) response);
            SessionInfo.getInstance().setToken(result.getToken());
            SessionInfo.getInstance().setCurrency(result.getCurrency());
            SessionInfo.getInstance().setLoginType(result.getLoginType());
            SessionInfo.getInstance().setNickname(result.getNickname());

            // Records the login type and nickname for every successful login, social and guest
            // ones included.
            AccountStore.saveLoginSuccess(context, result.getLoginType(),result.getNickname());

            // Credentials are saved only when this was a password login and the returned login type
            // is "1" (account).
            if (username != null && password != null && (result.getLoginType().equals("1"))) {
                AccountStore.saveAccount(context, username, password);
                AccountStore.saveLoginAccount(context, username, password);
            }
            view.onClose();
            // The view always gets result code 1 for a successful login, whichever flow started
            // it.
            view.onResult(1, response);
        }
    }

    @Override
    public void onFailure(SdkError error) {
        if (isViewAttached()) {
            view.onClose();
            view.onError(1, error);
        }
        // After a failed login the session token and region are cleared, even when no view is
        // attached.
        if (!binding) {
            // Only token and nickname are reset to empty strings; currency and login type keep
            // their earlier values.
            SessionInfo.getInstance().setToken("");
            SessionInfo.getInstance().setNickname("");
        }
    }
}
