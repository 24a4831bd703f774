/*
 * Base for tasks that send one BaseRequest over HTTP off the main thread and pass the raw response
 * string to a subclass. start executes the AsyncTask with the constructor's request;
 * doInBackground fetches it through HttpUtil, and onPostExecute, on the main thread, hands the
 * result to handleResult.
 */
package com.belvilio.sdk.task;

import android.os.AsyncTask;

import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.presenter.Presenter;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.HttpUtil;

public abstract class AsyncTaskModel extends AsyncTask<BaseRequest, Void, String> implements TaskModel {

    protected Presenter presenter;
    protected BaseRequest request;

    @Override
    protected String doInBackground(BaseRequest... baseRequests) {
        return fetchResponse(baseRequests);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    public AsyncTaskModel(Presenter presenter, BaseRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void start() {
        DebugLog.logDebug("AsyncTaskModel executeTask() is called");
        // An AsyncTask can be executed only once, so a second start on the same instance makes
        // execute throw IllegalStateException.
        this.execute(request);
    }

    @Override
    public boolean cancelTask() {
        // Returns false when the task has already finished or was cancelled; once cancelled, the
        // framework calls onCancelled instead of onPostExecute, so handleResult does not run.
        return this.cancel(true);
    }


    protected String fetchResponse(BaseRequest... baseRequests) {
        // Only the first argument is used; start always passes exactly one request.
        return HttpUtil.request(baseRequests[0]);
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        handleResult(result);
    }

    protected abstract void handleResult(String result);
}
