/*
 * Presenters start and cancel a request through it; implementations report outcomes through the
 * two dispatch methods.
 */
package com.belvilio.sdk.task;

import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;

public interface TaskModel {

    void start();

    void dispatchSuccess(BaseResponse response);

    void dispatchError(SdkError error);

    boolean cancelTask();
}
