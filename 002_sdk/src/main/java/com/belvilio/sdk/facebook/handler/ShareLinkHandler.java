/*
 * Shares one link through the Facebook share dialog from inside an FbUtilActivity. The constructor
 * stores the link fields and snapshots the callback from the SHARE_LINK slot. start attaches the
 * result listener through the activity's CallbackManager before building and showing the content.
 * Success returns the post id in a ShareResult. Errors, including the dialog being unable to show,
 * are reported as ERROR_GENERIC. Every outcome clears the slot and closes the activity.
 */
package com.belvilio.sdk.facebook.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.constants.SdkConstants;
import com.belvilio.sdk.facebook.model.ShareResult;
import com.belvilio.sdk.facebook.registry.FbCallbackRegistry;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.util.Logger;

public class ShareLinkHandler {
  private static final String TAG = "FacebookApi-FbShareLink";
  private FbUtilActivity activity;
  private ShareDialog dialog;
  private SDKConstants.SdkCallback<ShareResult> callback;

  private String contentUrl;
  private String contentTitle;
  private String imageUrl;
  private String contentDescription;

  public ShareLinkHandler(FbUtilActivity activity, String contentUrl, String contentTitle,
      String imageUrl, String contentDescription) {
    this.activity = activity;
    this.contentUrl = contentUrl;
    this.contentTitle = contentTitle;
    this.imageUrl = imageUrl;
    this.contentDescription = contentDescription;
    this.dialog = new ShareDialog(activity);
    // The callback is taken once at construction; later changes to the SHARE_LINK slot do not
    // reach this handler.
    this.callback = FbCallbackRegistry.getInstance().getShareLinkCallback();
  }

  public void start() {
    registerCallback();
    showDialog();
  }

  private void showDialog() {
    // When the share dialog cannot show link content, the else branch reports the error and
    // finishes, because no Facebook callback will follow.
    if (ShareDialog.canShow(ShareLinkContent.class)) {
      Logger.logInfoTagged(TAG, "ShareDialog can show the ShareLinkContent");
      // The content URL is always set, while the title, description and image are optional.
      ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentUrl(
          Uri.parse(contentUrl));
      // TextUtils.isEmpty treats null and "" alike. For example, a title of "" and a null
      // description leave both unset, and only the URL and any non-empty image URL are added.
      if (!TextUtils.isEmpty(contentTitle)) {
        builder.setContentTitle(contentTitle);
      }
      if (!TextUtils.isEmpty(contentDescription)) {
        builder.setContentDescription(contentDescription);
      }
      if (!TextUtils.isEmpty(imageUrl)) {
        builder.setImageUrl(Uri.parse(imageUrl));
      }
      ShareLinkContent content = builder.build();
      dialog.show(content);
    } else {
      Logger.logErrorTagged(TAG, "ShareDialog can not show the ShareLinkContent");
      String errorMsg = "ShareDialog can not show the ShareLinkContent";
      if (callback != null) {
        callback.onError(new SdkError(SdkConstants.ErrorCodes.ERROR_GENERIC, errorMsg));
      }
      // finish this activity because the Handler has error
      finish();
    }
  }

  private void registerCallback() {
    dialog.registerCallback(activity.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
      @Override public void onSuccess(Sharer.Result result) {
        // result.toString and getPostId are only logged here; the post id is passed on unchanged
        // below.
        Logger.logInfoTagged(TAG, "FacebookCallback onSuccess() called result = " + result.toString()
            + " PostId = " + result.getPostId());
        if (callback != null) {
          callback.onSuccess(new ShareResult(result.getPostId()));
        }
        finish();
      }

      // The exception's localized message becomes the SdkError description, with code
      // ERROR_GENERIC (-6002).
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

  /**
   * Clearing SHARE_LINK here also clears the slot that SharePhotoHandler reads.
   */
  private void finish() {
    FbCallbackRegistry.getInstance().clearShareLinkCallback();
    activity.finish();
  }
}
