/*
 * Performs a Facebook login from inside an FbUtilActivity and returns the resulting AccessToken to
 * the callback in the LOGIN slot. The constructor copies the requested permissions and snapshots
 * the callback. start registers a listener on the shared LoginManager through the activity's
 * CallbackManager. It then asks for either publish or read permissions, depending on the publish
 * flag. Each outcome notifies the callback if one is present, clears the slot and closes the
 * activity.
 */
package com.belvilio.sdk.facebook.handler;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.constants.SdkConstants;
import com.belvilio.sdk.facebook.registry.FbCallbackRegistry;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.util.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LoginHandler {

  private static final String TAG = "FacebookApi-FbLogin";
  private static final String DIFFERENT_USER_MESSAGE = "User logged in as different Facebook user.";

  private FbUtilActivity activity;
  private boolean publish;
  private Set<String> permissions;
  private SDKConstants.SdkCallback<AccessToken> callback;

  public LoginHandler(FbUtilActivity activity, String[] permissions, boolean publish) {
    this.activity = activity;
    // Copying into a HashSet drops duplicate permission names and gives start a mutable set it can
    // extend; permissions must be non-null or Arrays.asList throws.
    this.permissions = new HashSet<>(Arrays.asList(permissions));
    this.publish = publish;
    this.callback = FbCallbackRegistry.getInstance().getLoginCallback();
  }

  public void start() {
    registerCallback();
    // Only the read path adds public_profile, so a publish login requests exactly the permissions
    // the caller passed in.
    if (publish) {
      Logger.logInfoTagged("Login", "FBLogin -> WithPublishPermissions ");
      logInWithPublish();
    } else {
      // Adding public_profile to the set has no effect when the caller already listed it.
      permissions.addAll(Arrays.asList("public_profile"));
      Logger.logInfoTagged("Login", "FBLogin -> Permissions = 'public_profile' ");
      logInWithRead();
    }
  }

  private void registerCallback() {
    LoginManager.getInstance()
        .registerCallback(activity.getCallbackManager(), new FacebookCallback<LoginResult>() {
          @Override public void onSuccess(LoginResult loginResult) {
            Logger.logInfoTagged(TAG, "FacebookCallback onSuccess() called");
            if (callback != null) {
              // The callback receives the AccessToken object from the LoginResult itself, not a
              // copy or a wrapper.
              callback.onSuccess(loginResult.getAccessToken());
            }
            finish();
          }

          @Override public void onCancel() {
            Logger.logErrorTagged(TAG, "FacebookCallback onCancel() called");
            if (callback != null) {
              callback.onCancel();
            }
            finish();
          }

          @Override public void onError(FacebookException error) {
            // The literal "null" stands in when no exception arrives, so the log line and the
            // SdkError always carry a non-null message.
            String errorMessage = "null";
            if (error != null) {
              errorMessage = error.getLocalizedMessage();
            }
            Logger.logErrorTagged(TAG, "FacebookCallback onError() called, error : " + errorMessage);
            SdkError sdkError;
            // The match is exact and case-sensitive. For example, the message "User logged in as
            // different Facebook user." maps to ERROR_DIFFERENT_USER (-6003), while any other
            // text, including "null", maps to ERROR_GENERIC (-6002).
            if (DIFFERENT_USER_MESSAGE.equals(errorMessage)) {
              sdkError = new SdkError(SdkConstants.ErrorCodes.ERROR_DIFFERENT_USER, errorMessage);
            } else {
              sdkError = new SdkError(SdkConstants.ErrorCodes.ERROR_GENERIC, errorMessage);
            }
            if (callback != null) {
              callback.onError(sdkError);
            }
            finish();
          }
        });
  }

  /**
   * The LOGIN slot is cleared before the activity closes, so a later login does not reuse this
   * request's callback.
   */
  private void finish() {
    FbCallbackRegistry.getInstance().clearLoginCallback();
    activity.finish();
  }

  private void logInWithRead() {
    LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
  }

  private void logInWithPublish() {
    LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
  }
}
