/*
 * Shares a single bitmap through the Facebook share dialog from inside an FbUtilActivity. The
 * callback comes from the SHARE_LINK slot, the same slot that ShareLinkHandler uses. start
 * attaches the result listener through the activity's CallbackManager and then shows photo
 * content, or reports ERROR_GENERIC and finishes when photo content cannot be shown. Every outcome
 * notifies the callback if present, clears SHARE_LINK and closes the activity.
 */
package com.belvilio.sdk.facebook.handler;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.constants.SdkConstants;
import com.belvilio.sdk.facebook.model.ShareResult;
import com.belvilio.sdk.facebook.registry.FbCallbackRegistry;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.util.Logger;

public class SharePhotoHandler {
  private static final String TAG = "FacebookApi-FbSharePhoto";
  private FbUtilActivity activity;
  private Bitmap bitmap;
  private SDKConstants.SdkCallback<ShareResult> callback;
  private ShareDialog dialog;

  /**
   * contentUrl is accepted but never stored or shown.
   */
  public SharePhotoHandler(FbUtilActivity activity, Bitmap bitmap, String contentUrl) {
    this.activity = activity;
    this.bitmap = bitmap;
    this.dialog = new ShareDialog(activity);
    // Photo shares read the SHARE_LINK slot because the registry has no separate photo slot; the
    // callback therefore has the ShareResult type.
    this.callback = FbCallbackRegistry.getInstance().getShareLinkCallback();
  }

  public void start() {
    registerCallback();
    showDialog();
  }

  private void registerCallback() {
    this.dialog.registerCallback(activity.getCallbackManager(),
        new FacebookCallback<Sharer.Result>() {
          @Override public void onSuccess(Sharer.Result result) {
            Logger.logInfoTagged(TAG, "FacebookCallback onSuccess() called");
            if (callback != null) {
              callback.onSuccess(new ShareResult(result.getPostId()));
            }
            finish();
          }

          @Override public void onError(FacebookException error) {
            Logger.logErrorTagged(TAG, "FacebookCallback onError() called");
            if (callback != null) {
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
    // The SharePhoto is built before the canShow check, so it is created even when the dialog then
    // turns out to be unavailable.
    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

    if (ShareDialog.canShow(SharePhotoContent.class)) {
      // The content holds exactly one photo, the bitmap given to the constructor.
      SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
      this.dialog.show(content);
    } else {
      Logger.logErrorTagged(TAG, "ShareDialog can not show the SharePhotoContent");
      String errorMsg = "ShareDialog can not show the SharePhotoContent";
      // With no callback in the slot, the failure is only logged, and the activity still closes.
      if (callback != null) {
        callback.onError(new SdkError(SdkConstants.ErrorCodes.ERROR_GENERIC, errorMsg));
      }
      // finish this activity because the Handler has error
      finish();
    }
  }

  private void finish() {
    // This clears SHARE_LINK, the slot this handler read its callback from.
    FbCallbackRegistry.getInstance().clearShareLinkCallback();
    activity.finish();
  }
}
