/*
 * Runs Google sign-in for the SDK, both through static helpers and as a screen that hosts the
 * interactive flow. startSignIn stores the caller's callback in a static field and tries a silent
 * sign-in on a lazily built shared client. It starts this activity only when no result is ready at
 * once and the call is not silent. The activity builds its own lifecycle-managed client, shows a
 * loading dialog and launches the sign-in intent. The returned result, a user cancel of the
 * dialog, or a late silent retry in onResume are then reported through that same static callback.
 * logOut signs out and revokes access on the shared client.
 */
package com.belvilio.sdk.google;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.storage.GameMetaData;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.view.widget.LoadingView;

public class GoogleLoginAct extends FragmentActivity {
    private static final String LOG_TAG = "GoogleApi-GoogleLoginAct";

    /**
     * This request code is matched in onActivityResult; any other code is reported as
     * GP_LOGIN_REQUESTCODE_ERR.
     */
    private static final int REQUEST_SIGN_IN = 9001; //GP授权Intent返回的标志

    /**
     * The field is static so the static startSignIn and the later activity instance share it. Each
     * startSignIn overwrites it, so results go to the latest caller.
     */
    private static SDKConstants.SdkCallback<GoogleSignInAccount> callback;

    /**
     * It is created in onCreate, connected in onStart and disconnected in onStop, and the onResume
     * silent retry reuses it.
     */
    private GoogleApiClient activityClient; //Activity模式下的GoogleApiClient

    private LoadingView loadingView;
    /**
     * hideLoading sets this, so a dialog cancel that arrives after the program dismissed the
     * dialog is only logged, not reported as a user cancel.
     */
    private boolean dismissedByProgram;
    /**
     * Any dialog cancel sets this; handleSignInResult then drops the sign-in result because the
     * cancel was already reported.
     */
    private boolean dialogCancelled;

    // set when onConnected delivers a null bundle; handled in onResume
    private boolean needSilentSignIn = false;

    /**
     * buildClient builds this once and keeps it in a static field. It serves silent sign-in and
     * sign-out and is separate from activityClient.
     */
    private static GoogleApiClient sharedClient;

    /**
     * Returns true for any non-null client; the connection state is only logged, so logOut checks
     * isConnected itself.
     */
    protected static boolean isClientValid(GoogleApiClient cli) {
        if (cli != null) {
            Logger.logDebugTagged(LOG_TAG, "isLogin -> isConnected = " + cli.isConnected());
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the shared client is already connected. signOut and revokeAccess are
     * issued back to back without waiting on their PendingResults, so the logs print the pending
     * objects, not outcomes.
     */
    protected static void logOut(Context context) {
        GoogleApiClient cli = buildClient(context);
        if (isClientValid(cli) && cli.isConnected()) {
            PendingResult<Status> signOutResult = Auth.GoogleSignInApi.signOut(cli);
            Logger.logDebugTagged(LOG_TAG, "logOut -> signOut = " + signOutResult.toString());

            //取消授权
            PendingResult<Status> revokeResult = Auth.GoogleSignInApi.revokeAccess(cli);
            Logger.logDebugTagged(LOG_TAG, "logOut -> revokeAccess = " + revokeResult.toString());
        }
    }

    /**
     * If silentSignIn on the shared client is already done, its result goes straight to the
     * callback and no screen opens. Otherwise a silent call fails with GP_LOGIN_AUTHORIZED_ERR,
     * and an interactive call starts this activity. FLAG_ACTIVITY_NEW_TASK lets that start work
     * when the context is not an Activity.
     */
    protected static void startSignIn(Context context, SDKConstants.SdkCallback<GoogleSignInAccount> cb, boolean silently) {
        callback = cb;
        GoogleApiClient cli = buildClient(context);

        OptionalPendingResult<GoogleSignInResult> opr;

        //先尝试静默登陆
        opr = Auth.GoogleSignInApi.silentSignIn(cli);
        Logger.logDebugTagged(LOG_TAG, "OptionalPendingResult Opr isDone = " + opr.isDone());
        if (opr.isDone()) {
            //在活跃会话中已经授权过，无需再拉起授权Activity，“成功”或者“失败”结果在此回调中返回
            deliverSignInResult(opr.get());
        } else {
            if (silently) {
                //如果是静默登陆，那么失败就直接报错回调
                callback.onError(SDKConstants.GP_LOGIN_AUTHORIZED_ERR);
            } else {
                Intent intent = new Intent(context, GoogleLoginAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * The options are rebuilt on every call and read the client id from the context. Only the
     * first call's context and options reach the client; later calls return the same instance.
     */
    private static GoogleApiClient buildClient(Context ctx) {
        // Sign-in options with the plus.login scope and an ID token for the configured client id
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PLUS_LOGIN), new Scope[0])
                .requestIdToken(GameMetaData.getGoogleClientId(ctx.getApplicationContext()))
                .build();


        if (sharedClient == null) {
            //保存在SingleInstance中，避免反复Build
            sharedClient = new GoogleApiClient.Builder(ctx)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addApi(Plus.API)
                    .build();

            // SIGN_IN_MODE_OPTIONAL means the connection itself does not demand a signed-in
            // account; connect() returns before the connection is established.
            sharedClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }

        return sharedClient;
    }

    /**
     * This is the static counterpart of handleSignInResult, used for results obtained without the
     * sign-in screen. Status 12501 becomes onCancel, every other failure becomes
     * GP_LOGIN_RESULT_FAIL_ERR without the per-code mapping, and success passes the account. It
     * never finishes an activity; onResume calls finish() itself.
     */
    private static void deliverSignInResult(GoogleSignInResult result) {
        Logger.logErrorTagged(LOG_TAG, "OprSignInResult Start");

        if (result == null) {
            Logger.logErrorTagged(LOG_TAG, "GoogleSignInResult is null");
            callback.onError(SDKConstants.GP_LOGIN_RESULT_NULL_ERR);
        } else {
            Status status = result.getStatus();
            int statusCode = status.getStatusCode();
            Logger.logDebugTagged(LOG_TAG, "GoogelSignInReuslt--" + "statusCode = " + statusCode + ", statusMessage = " + status.getStatusMessage() + " isSuccess = " + result.isSuccess());
            if (!result.isSuccess()) {
                Logger.logErrorTagged(LOG_TAG, "GoogleSignInResult is not null, but is failure");
                if (statusCode == 12501) {
                    Logger.logErrorTagged(LOG_TAG, "The sign in was cancelled by the user.");
                    callback.onCancel();
                } else {
                    callback.onError(SDKConstants.GP_LOGIN_RESULT_FAIL_ERR);
                    Logger.logError("GoogleLogin config error : AndroidManifest.xml CLIENT_ID");
                }
            } else {
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    String personName = acct.getDisplayName();
                    String token = acct.getIdToken();

                    Logger.logDebugTagged(LOG_TAG, "Google signIn successfully, guid = " + acct.getId() + ", displayName = " + personName + ", hasToken = " + (token != null));

                    callback.onSuccess(acct);
                } else {
                    Logger.logErrorTagged(LOG_TAG, "handleSignInResult unknown error");
                    callback.onError(SDKConstants.GP_LOGIN_UNKNOWN_ERR);
                }
            }
        }
    }

    /////////////////////////////////////////////Activity life cycle/////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logDebugTagged(LOG_TAG, "FragmentActivity onCreate");
        super.onCreate(savedInstanceState);
        // The flag is cleared so that only a null bundle from this screen's own connection can
        // schedule the onResume retry.
        needSilentSignIn = false; //重置标志

        // Sign-in options with the plus.login scope and an ID token for the configured client id
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PLUS_LOGIN), new Scope[0])
                .requestIdToken(GameMetaData.getGoogleClientId(getApplicationContext()))
                .build();

        // Connection failures are only logged; the sign-in intent started below is not affected by
        // them.
        GoogleApiClient.OnConnectionFailedListener listener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult result) {
                Logger.logErrorTagged(LOG_TAG, "onConnectionFailed : " + result);
            }
        };

        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int i) {
                Logger.logErrorTagged(LOG_TAG, "onConnectionSuspended : " + i);
            }

            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // A non-null bundle is only logged; only the null case schedules the retry in
                // onResume.
                if (bundle != null) {
                    Logger.logDebugTagged(LOG_TAG, "onConnected(have) : " + bundle.toString());
                } else {
                    Logger.logErrorTagged(LOG_TAG, "onConnected : null");
                    //Bundle为空情况，需要在onResume中再调用一次silentSignIn()方法
                    needSilentSignIn = true;
                }
            }
        };

        // enableAutoManage ties the client to this activity's lifecycle; it is a separate client
        // from sharedClient and is kept in a field so onResume can reuse it.
        activityClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, listener)
                .addConnectionCallbacks(connectionCallbacks)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();

        // The dialog is shown before launching so the user can cancel through it; showLoading also
        // resets both dialog flags for this attempt.
        showLoading();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(activityClient);
        // The chosen result returns in onActivityResult under REQUEST_SIGN_IN.
        startActivityForResult(signInIntent, REQUEST_SIGN_IN);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebugTagged(LOG_TAG, "FragmentActivity onActivityResult called, requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is hidden first for every request code, which also marks any later dialog
        // cancel as program-driven.
        hideLoading();

        if (requestCode == REQUEST_SIGN_IN) {
            Logger.logDebugTagged(LOG_TAG, "onActivityResult Intent data = " + (data != null ? data.toString() : "null"));

            //当前ActivityREsult是SignInIntent的结果
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            Logger.logErrorTagged(LOG_TAG, "onActivityResult()-- requestCode is not RC_SIGN_IN(9001)");
            reportError(SDKConstants.GP_LOGIN_REQUESTCODE_ERR);
        }
    }


    /**
     * 通过OnActivityResult触发的方式
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // A dialog cancel has already reported onCancel and closed this screen; the later result
        // is dropped.
        if (dialogCancelled) {
            // finish() here adds no callback, so the caller sees only the earlier onCancel.
            finish();
        } else {
            if (result == null) {
                Logger.logErrorTagged(LOG_TAG, "GoogleSignInResult is null");
                // reportError with a non-null error also finishes the screen.
                reportError(SDKConstants.GP_LOGIN_RESULT_NULL_ERR);
            } else {
                Status status = result.getStatus();
                int statusCode = status.getStatusCode();
                Logger.logDebugTagged(LOG_TAG, "GoogelSignInReuslt--" + "statusCode = " + statusCode + ", statusMessage = " + status.getStatusMessage() + " isSuccess = " + result.isSuccess());
                if (!result.isSuccess()) {
                    Logger.logErrorTagged(LOG_TAG, "GoogleSignInResult is not null, but is failure");
                    //7								CommonStatusCodes.NETWORK_ERROR
                    //8								CommonStatusCodes.INTERNAL_ERROR
                    //10							CommonStatusCodes.DEVELOPER_ERROR
                    //12501							GoogleSignInStatusCodes.SIGN_IN_CANCELLED 用户取消了登陆
                    SdkError error = SDKConstants.GP_LOGIN_RESULT_FAIL_ERR;
                    // For example, status 7 skips this branch and the chain below maps it to
                    // GP_LOGIN_NETWORK_ERR. A status outside 7, 8, 10 and 12501, such as 13, keeps
                    // the default GP_LOGIN_RESULT_FAIL_ERR.
                    if (statusCode == 12501) {
                        Logger.logErrorTagged(LOG_TAG, "The sign in was cancelled by the user.");
                        onSignInCancelled();
                    } else {
                        if (statusCode == 7) {
                            error = SDKConstants.GP_LOGIN_NETWORK_ERR;
                        } else if (statusCode == 8) {
                            error = SDKConstants.GP_LOGIN_INTERNAL_ERR;
                        } else if (statusCode == 10) {
                            error = SDKConstants.GP_LOGIN_MISCONFIGURED_ERR;
                            Logger.logErrorTagged(LOG_TAG, "GoogleLogin config error : AndroidManifest.xml CLIENT_ID");
                        }
                        Logger.logErrorTagged(LOG_TAG, "GoogleLogin Error : " + error.toString());
                        reportError(error);
                    }
                } else {
                    if (result.isSuccess()) {
                        GoogleSignInAccount acct = result.getSignInAccount();
                        String personName = acct.getDisplayName();
                        String token = acct.getIdToken();
                        Logger.logDebugTagged(LOG_TAG, "Google signIn successfully, guid = " + acct.getId() + ", displayName = " + personName + ", hasToken = " + (token != null));
                        reportSuccess(acct);
                    } else {
                        Logger.logErrorTagged(LOG_TAG, "handleSignInResult unknown error");
                        reportError(SDKConstants.GP_LOGIN_UNKNOWN_ERR);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        Logger.logDebugTagged(LOG_TAG, "FragmentActivity onStart");
        super.onStart();

        if (activityClient != null) {
            // The client connects on every start and onStop disconnects it, so a screen that comes
            // back to the foreground reconnects here.
            activityClient.connect();
        }
    }

    @Override
    protected void onResume() {
        Logger.logDebugTagged(LOG_TAG, "FragmentActivity onResume");
        super.onResume();
        // The silent retry runs only on API level 19 and below, and only after onConnected got a
        // null bundle; on newer versions the flag is ignored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (needSilentSignIn) {
                //重置,防止onResume多次调用
                needSilentSignIn = false;

                Logger.logDebugTagged(LOG_TAG, "在 onResume 中获取GP AccessToken");
                // This uses activityClient, whose connection is the one onConnected reported.
                OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(activityClient);
                if (opr.isDone()) {
                    // If the user's cached credentials are valid, the OptionalPendingResult will be "done" and the GoogleSignInResult will be available instantly.
                    deliverSignInResult(opr.get());
                } else {
                    // A result that is not ready at once is not awaited; it is reported as
                    // GP_LOGIN_RESULT_NULL_ERR.
                    reportError(SDKConstants.GP_LOGIN_RESULT_NULL_ERR);
                }
                // deliverSignInResult does not close the screen, so finish() here ends both
                // branches.
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        Logger.logDebugTagged(LOG_TAG, "FragmentActivity onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.logDebugTagged(LOG_TAG, "FragmentActivity onStop");
        super.onStop();

        // if there is a current connection with the Google API client:
        if (activityClient != null && activityClient.isConnected()) {
            activityClient.disconnect();
        }
    }


    /**
     * Both the status 12501 path and a user cancel of the loading dialog use this method, so
     * either way the callback gets onCancel before the screen closes.
     */
    private void onSignInCancelled() {
        callback.onCancel();
        finish();
    }

    private void reportError(SdkError error) {
        callback.onError(error);
        if (error != null) {
            // a null error leaves the activity open
            finish();
        }
    }

    /**
     * This is the shared end of a successful interactive sign-in: the callback runs first, then
     * finish().
     */
    private void reportSuccess(GoogleSignInAccount acct) {
        callback.onSuccess(acct);
        finish();
    }

    /**
     * Any earlier dialog is dismissed and replaced. Touching outside does not cancel it. A cancel
     * always sets dialogCancelled, and it reports onCancel and finishes only when hideLoading has
     * not run. Both flags are reset before show() so a previous attempt cannot carry into this
     * one.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }

        loadingView = new LoadingView(this, true);
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCancelled = true;
                if (dismissedByProgram) {
                    Logger.logErrorTagged(LOG_TAG, "ProgressDialog is cancelled by the program");
                } else {
                    Logger.logErrorTagged(LOG_TAG, "ProgressDialog is cancelled by the user");
                    onSignInCancelled();
                }
            }
        });

        dialogCancelled = false;
        dismissedByProgram = false;
        loadingView.show();
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // This is set even when no dialog exists, so any cancel after this point is never reported
        // to the callback.
        dismissedByProgram = true;
    }

}
