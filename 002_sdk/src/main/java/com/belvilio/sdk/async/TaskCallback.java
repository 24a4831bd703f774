package com.belvilio.sdk.async;

/**
 * 接口回调，运行在主线程中 ，主要用于异步回调
 */
public interface TaskCallback<T> {
    /**
     * 取消回调
     */
    void onCancelled();

    /**
     * 成功回调
     */
    void onResult(T result);
}
