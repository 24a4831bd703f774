/*
 * Runs one app invite inside an FbUtilActivity. The constructor stores the invite fields and takes
 * the caller's callback from the registry. start then attaches a result listener to the dialog
 * through the activity's CallbackManager and opens the dialog. Success, cancel, dialog error and
 * the cannot-show case each end in finish. A missing callback is tolerated, so the outcome is then
 * only logged.
 */
package com.belvilio.sdk.facebook.handler;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.constants.SdkConstants;
import com.belvilio.sdk.facebook.model.AppInviteResult;
import com.belvilio.sdk.facebook.registry.FbCallbackRegistry;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.util.Logger;

/**
 * Shows the app invite dialog and reports its outcome once to the callback in the APP_INVITE slot,
 * then closes the activity.
 */
public class AppInviteHandler {
  private static final String TAG = "FacebookApi-FbAppInvite";
  private FbUtilActivity activity;
  private AppInviteDialog dialog;
  SDKConstants.SdkCallback<AppInviteResult> callback;

  private String appLinkUrl;
  private String previewImageUrl;
  private String promotionText;
  private String promotionCode;

  public AppInviteHandler(FbUtilActivity activity, String appLinkUrl,
      String previewImageUrl, String promotionText, String promotionCode) {
    this.activity = activity;
    dialog = new AppInviteDialog(activity);
    this.appLinkUrl = appLinkUrl;
    this.previewImageUrl = previewImageUrl;
    this.promotionText = promotionText;
    this.promotionCode = promotionCode;
    // The callback is read once here, so a callback placed in the registry after construction is
    // never seen by this handler.
    this.callback = FbCallbackRegistry.getInstance().getAppInviteCallback();
  }

  public void start() {
    // The listener is attached before the dialog opens so it is already in place when the
    // CallbackManager delivers the dialog's outcome.
    registerCallback();
    showDialog();
  }

  private void registerCallback() {
    dialog.registerCallback(activity.getCallbackManager(),
        new FacebookCallback<AppInviteDialog.Result>() {
          @Override public void onSuccess(AppInviteDialog.Result result) {
            Logger.logInfoTagged(TAG, "FacebookCallback onSuccess() called");
            if (callback != null) {
              callback.onSuccess(new AppInviteResult(result.getData()));
            }
            finish();
          }

          public void onError(FacebookException error) {
            Logger.logErrorTagged(TAG, "FacebookCallback onError() called");
            if (callback != null) {
              // Every dialog failure is reported as ERROR_GENERIC (-6002), carrying the Facebook
              // exception's localized message as the description.
              callback.onError(new SdkError(SdkConstants.ErrorCodes.ERROR_GENERIC,
                  error.getLocalizedMessage()));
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
        });
  }

  private void showDialog() {
    // When canShow is false no dialog opens and no Facebook callback will ever fire, so this
    // branch must report the error and call finish itself.
    if (AppInviteDialog.canShow()) {
      dialog.show(buildContent());
    } else {
      Logger.logErrorTagged(TAG, "AppInviteDialog can not show the AppInviteContent");
      String errorMsg = "AppInviteDialog can not show the AppInviteContent";
      if (callback != null) {
        callback.onError(new SdkError(SdkConstants.ErrorCodes.ERROR_GENERIC, errorMsg));
      }
      finish();
    }
  }

  private AppInviteContent buildContent() {
    return new AppInviteContent.Builder().setApplinkUrl(this.appLinkUrl)
        .setPreviewImageUrl(this.previewImageUrl)
        .setPromotionDetails(this.promotionText, this.promotionCode)
        .build();
  }

  /**
   * The registry slot is cleared before the activity closes, so the next app invite starts from an
   * empty APP_INVITE slot.
   */
  private void finish() {
    FbCallbackRegistry.getInstance().clearAppInviteCallback();
    Logger.logErrorTagged(TAG, "finish - FbICallbackRegister");
    activity.finish();
  }
}
