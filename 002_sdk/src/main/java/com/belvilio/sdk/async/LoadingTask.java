/*
 * Adds a cancelable LoadingView to BackgroundTask: the view is built in the constructor, shown in
 * onPreExecute and dismissed after the result is delivered. Cancelling the view cancels the task
 * and reports onCancelled through deliverCancel.
 */
package com.belvilio.sdk.async;

import android.app.Activity;
import android.content.DialogInterface;

import com.belvilio.sdk.view.widget.LoadingView;

public class LoadingTask<T> extends BackgroundTask<T> {

    private LoadingView loadingView;

    public LoadingTask(Activity activity) {
        this.createDialog(activity);
    }


    private void createDialog(Activity activity) {
        loadingView = new LoadingView(activity, true);
        this.setCancelListener();
    }

    private void showDialog() {
        if (loadingView != null && loadingView.canShow()) {
            loadingView.show();
        }
    }

    private void hideDialog() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
            // Dropping the reference after dismissal makes later hides do nothing.
            loadingView = null;
        }
    }

    private void setCancelListener() {
        loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deliverCancel();
                loadingView = null;
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.showDialog();
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);
        this.hideDialog();
    }

}
