/*
 * Same result handling as the login task, but successful responses are wrapped in AuthResponse,
 * the type EditPwdPresenter casts to. Empty or null bodies become NULL_ERR, and server failures
 * use the error parsed from BaseResponse.
 */
package com.belvilio.sdk.task;

import android.text.TextUtils;

import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.response.AuthResponse;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.presenter.Presenter;

public class ResponseTaskModel extends AsyncTaskModel {

    public ResponseTaskModel(Presenter presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    public void dispatchSuccess(BaseResponse response) {
        presenter.onSuccess(response);
    }

    @Override
    public void dispatchError(SdkError error) {
        presenter.onFailure(error);
    }

    @Override
    protected void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            dispatchError(SDKConstants.NULL_ERR);
        } else {
            BaseResponse baseResponse = new BaseResponse(result);
            if (baseResponse.isSuccess()) {
                // Reparses the full body as AuthResponse so the presenter can read its type and
                // token.
                dispatchSuccess(new AuthResponse(result));
            } else {
                dispatchError(baseResponse.getError());
            }
        }
    }


}
