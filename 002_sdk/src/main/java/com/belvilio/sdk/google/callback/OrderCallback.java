package com.belvilio.sdk.google.callback;

import com.belvilio.sdk.model.SdkError;

/**
 * Callback for an order flow: onStart, then onError or onFinish.
 */
public interface OrderCallback {

    void onStart();

    void onError(SdkError sdkError);

    void onFinish();
}
