/*
 * Shared contract for the presenters: tasks report outcomes through onSuccess and onFailure, views
 * attach and detach, and cancel aborts the running request.
 */
package com.belvilio.sdk.presenter;

import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.view.ViewCallback;

public interface Presenter {

    void cancel(int channel);

    void onSuccess(BaseResponse response);

    void onFailure(SdkError error);

    boolean isViewAttached();

    void detachView(ViewCallback view);

    void attachView(ViewCallback view);

}
