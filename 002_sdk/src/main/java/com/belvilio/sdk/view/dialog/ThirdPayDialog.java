/*
 * Hosts a web payment page in a full-screen translucent dialog. The constructor builds a
 * WebThirdPayLayout for the given URL and callback and attaches it. Every key event is then passed
 * to that layout, and dismiss tears the layout down on the UI thread.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.view.layout.WebThirdPayLayout;

// 描述:自定义支付网页弹出框
public class ThirdPayDialog extends Dialog implements DialogInterface.OnKeyListener {

	private Activity activity;
	private String url;
	private WebThirdPayLayout webLayout;
	private UnlockInterface.Callback<String> callback;
	/**
	 * Static, so the context passed to the most recent constructor is shared by every instance of
	 * this class.
	 */
	static Context appContext;
	public ThirdPayDialog(Context context, Activity activity, String url,
			UnlockInterface.Callback<String> callback) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		appContext = context;
		this.activity = activity;
		this.url = url;
		this.callback = callback;
		setOnKeyListener(this);
		createLayout();
	}

	// 创建所有布局
	private void createLayout() {
		if (webLayout == null) {
			webLayout = new WebThirdPayLayout(this, activity, url, callback);
		}
		webLayout.attachDialog(this);
	}

//	监听按键事件，交由网页布局处理
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns false, leaving the key to the dialog's own handling, once webLayout has been
		// cleared.
		return webLayout != null ? webLayout.onKeyDown(dialog, keyCode, event) : false;
	}

	@Override
	public void dismiss() {
		if (webLayout != null && activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webLayout.destroy();
					webLayout = null;
				}
			});
		}
		super.dismiss();
	}
}
