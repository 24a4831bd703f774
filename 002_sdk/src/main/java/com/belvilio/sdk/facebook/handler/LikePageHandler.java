/*
 * Runs one page like from inside an FbUtilActivity. The constructor keeps the page id, creates the
 * like dialog and snapshots the caller's callback. start attaches a listener through the
 * activity's CallbackManager and then shows the dialog. Each of the three outcomes wraps the
 * result for the callback when one exists, and then calls finish.
 */
package com.belvilio.sdk.facebook.handler;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.constants.SdkConstants;
import com.belvilio.sdk.facebook.model.LikeResult;
import com.belvilio.sdk.facebook.registry.FbCallbackRegistry;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.util.Logger;

/**
 * Shows a like dialog for a page and reports its outcome once to the callback in the LIKE_PAGE
 * slot.
 */
public class LikePageHandler {
  private static final String TAG = "FacebookApi-FbLikePage";
  private SDKConstants.SdkCallback<LikeResult> callback;
  private FbUtilActivity activity;
  private LikeDialog dialog;
  private String pageId;

  public LikePageHandler(FbUtilActivity activity, String pageId) {
    this.activity = activity;
    this.pageId = pageId;
    // The dialog is bound to this activity, and this activity is also the one that finish closes.
    this.dialog = new LikeDialog(this.activity);
    // Read from the LIKE_PAGE slot, which is the slot finish clears.
    this.callback = FbCallbackRegistry.getInstance().getLikePageCallback();
  }

  public void start() {
    registerCallback();
    showDialog();
  }

  private void registerCallback() {
    dialog.registerCallback(activity.getCallbackManager(),
        new FacebookCallback<LikeDialog.Result>() {
          @Override public void onSuccess(LikeDialog.Result result) {
            Logger.logInfoTagged(TAG, "FacebookCallback onSuccess() called");
            if (callback != null) {
              // The raw result Bundle is passed through unchanged inside a LikeResult.
              callback.onSuccess(new LikeResult(result.getData()));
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
            Logger.logErrorTagged(TAG, "FacebookCallback onError() called");
            if (callback != null) {
              callback.onError(new SdkError(SdkConstants.ErrorCodes.ERROR_GENERIC,
                  error.getLocalizedMessage()));
            }
            finish();
          }
        });
  }

  private void showDialog() {
    // The object type is given as the string form of LikeView.ObjectType.PAGE, so pageId is
    // treated as a page id and not some other kind of object.
    LikeContent content = new LikeContent.Builder().setObjectId(this.pageId)
        .setObjectType(LikeView.ObjectType.PAGE.toString())
        .build();
    this.dialog.show(content);
  }

  /**
   * finish is reached only from the three listener methods, so the activity stays open until the
   * dialog reports an outcome.
   */
  private void finish() {
    FbCallbackRegistry.getInstance().clearLikePageCallback();
    activity.finish();
  }
}
