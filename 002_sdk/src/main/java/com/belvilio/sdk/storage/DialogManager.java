package com.belvilio.sdk.storage;

import android.app.Activity;
import android.os.SystemClock;

import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.PayChooseDialog;
import com.belvilio.sdk.view.dialog.WebDialog;

public class DialogManager 
{
	private static DialogManager instance = null;
	
	private DialogManager()
	{
		
	}
	
	public static DialogManager getInstance() 
	{
		if (instance == null) 
		{
			synchronized (DialogManager.class) 
			{
				if (instance == null) 
				{
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}
	
	public void showDialogs(final Activity activity)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(50);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() 
					{
						LoginDialog.getInstance(activity).onStartShow2();
						PayChooseDialog.getInstance(activity).startShow();
					}
				});
			}
		}).start();
	}
	
	public void dismissDialogs(final Activity activity)
	{
		LoginDialog.getInstance(activity).onStopDismiss2();
		PayChooseDialog.getInstance(activity).stopDismiss();
		WebDialog.getInstance(activity).dismiss();
	}
}
