package com.belvilio.sdk.view;

import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;

/**
 * view 回调接口
 */

public interface ViewCallback {

    /**
     * 模式交互 页面显示
     */
    void onOpen();

    /**
     * 模式交互 操作结果及数据
     */
    void onResult(int code, BaseResponse baseResponse);

    /**
     * 模式交互 页面错误信息
     */
    void onError(int code, SdkError error);

    /**
     * 模式交互 页面关闭
     */
    void onClose();

}
