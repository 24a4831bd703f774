package com.belvilio.sdk.facebook.callback;

import com.facebook.AccessToken;
import com.belvilio.sdk.model.SdkError;

/**
 * Receives the outcome of an authorization; exactly one of the three methods is expected per
 * request.
 */
public interface TokenCallback {
  /**
   * The operation was succeeded
   *
   * @param sdkAccessToken the new access token
   */
  void onSuccess(AccessToken sdkAccessToken);

  /** The authorization was canceled */
  void onCancel();

  /**
   * The authorization failed
   *
   * @param error the {@link SdkError} containing the error information
   */
  void onError(SdkError error);
}
