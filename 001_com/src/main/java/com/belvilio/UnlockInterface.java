/*
 * Declares the listener types the SDK calls back into. A generic Callback ends each request in
 * success with a result, failure with a code and reason, or cancellation; the other two listeners
 * report ad state and screen recording.
 */
package com.belvilio;

public class UnlockInterface {

    /*  ====  //业务回调 // ========================================================================================== //业务回调 ==== //  */
    public interface Callback<T> {
        /** 成功 */
        void onSuccess(T t);

        /** 失败 */
        void onFail(int errcode, String why);

        /** 取消 */
        void onCancel();
    }

    public interface AdsListener {
        void onAdsStart();
        void onAdsError();
        void onAdsFinish(boolean completion);
        void onAdsReady(boolean isReady);
    }

    public interface RecordListener {
        void onRecordStart();
        void onRecordError();
        void onRecordPause();
        void onRecordStop(String filePath);
    }
}
