/*
 * Runs a TaskLoader's loadResult on an AsyncTask worker thread and hands the value to a
 * TaskCallback on the UI thread. start must set the loader and callback before execute. The
 * notified flag lets only one of result or cancel reach the callback, and only once.
 */
package com.belvilio.sdk.async;

import android.os.AsyncTask;

/**
 * 此AsyncTask的目的是执行在后台执行的工作，
 * 并将结果传递到UI线程上，避免block UI线程。
 * 其中T代表后台加载后返回的类型。
 */
public class BackgroundTask<T> extends AsyncTask<Void, Void, T> {

    /**
     * 异步回调，允许此任务在其某些状态更改时通知调用类
     */
    private TaskCallback<T> callback;

    /**
     * 实际上任务逻辑发生的地方
     */
    private TaskLoader<T> loader;

    /**
     * 任务是否已经通知过回调，保证回调只被通知一次。
     */
    private boolean notified;

    /**
     * 开始任务
     */
    public void start(TaskLoader<T> loader, TaskCallback<T> callback) {
        this.loader = loader;
        this.callback = callback;
        // An AsyncTask can execute only once, so a second start on the same instance throws.
        this.execute();
    }

    /**
     * 该方法在UI上调用，它主要是用来注入loading dialog。
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 该方法可以在一个单独的非UI线程调用，所以可以安全的执行block操作在这里。
     */
    @Override
    protected T doInBackground(Void... params) {
        return load(params);
    }

    protected T load(Void... params) {
        return loader.loadResult();
    }

    /**
     * 该方法在UI上调用，是传递结果到callback的合适时机。
     */
    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        this.deliverResult(result);
    }

    /**
     * 此方法调用回调，请确保它仅当它尚未通知。
     */
    protected void deliverResult(T result) {
        if (!notified) {
            callback.onResult(result);
            notified = true;
        }
    }

    /**
     * 此方法调用回调的onCancelled，请确保它仅当它尚未通知。
     */
    protected void deliverCancel() {
        // Cancelling first makes AsyncTask call onCancelled instead of onPostExecute, so no result
        // follows this cancel.
        this.cancel(true);
        if (!notified) {
            callback.onCancelled();
            notified = true;
        }
    }

}
