/*
 * Process-wide singleton that ties the SDK dialogs to an activity's lifecycle. onStart shows the
 * login and pay-choice dialogs, and onStop dismisses them along with the web dialog.
 */
package com.belvilio.sdk.storage;

import android.app.Activity;
import android.os.SystemClock;

import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.PayChooseDialog;
import com.belvilio.sdk.view.dialog.WebDialog;

public class ActivityTracker 
{
	private static ActivityTracker instance = null;
	
	private ActivityTracker()
	{
		
	}
	
	public static ActivityTracker getInstance() 
	{
		if (instance == null) 
		{
			synchronized (ActivityTracker.class) 
			{
				if (instance == null) 
				{
					instance = new ActivityTracker();
				}
			}
		}
		return instance;
	}
	
	public void onStart(final Activity activity)
	{
		// The 50 ms pause runs on a worker thread so the caller's thread is not blocked. The
		// dialog calls are then posted back with runOnUiThread, so they run on the activity's UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(50);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() 
					{
						LoginDialog.getInstance(activity).onStartShow();
						PayChooseDialog.getInstance(activity).startShow();
					}
				});
			}
		}).start();
	}
	
	public void onStop(final Activity activity)
	{
		LoginDialog.getInstance(activity).onStopDismiss();
		PayChooseDialog.getInstance(activity).stopDismiss();
		WebDialog.getInstance(activity).dismiss();
	}
}
