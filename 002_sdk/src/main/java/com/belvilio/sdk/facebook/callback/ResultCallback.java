package com.belvilio.sdk.facebook.callback;

import com.belvilio.sdk.facebook.model.FbError;

/**
 * Same contract as ResultListener, kept as a separate type for callers typed against it.
 */
public interface ResultCallback<T> {
  /**
   * The operation was succeeded
   *
   * @param result the result of the operation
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
