package com.belvilio.sdk.facebook.callback;

import com.belvilio.sdk.facebook.model.FbError;

/**
 * Generic outcome listener; reports errors as FbError rather than SdkError.
 */
public interface ResultListener<T> {

  /**
   * The operation was succeeded
   *
   * @param result result of the operation
   */
  void onSuccess(T result);

  /**
   * The operation was canceled
   */
  void onCancel();

  /**
   * The operation failed
   *
   * @param error the {@link FbError} containing the error information
   */
  void onError(FbError error);
}
