package com.belvilio.sdk.google.callback;

import com.belvilio.sdk.model.SdkError;

/**
 * Callback for an order flow: onSuccess, onError or onCancel.
 */
public interface OrderCallback {

    void onSuccess();

    void onError(SdkError sdkError);

    void onCancel();
}
