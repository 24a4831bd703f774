/*
 * Shows password-retrieval tips in one shared full-screen dialog tied to a single LoginDialog.
 * getInstance hands back the same dialog until another LoginDialog asks for it. showTipsLayout
 * attaches either the prompt or the retrieve layout, each built once and reused. stopDismiss
 * records whether the dialog was showing when it is hidden, and startShow shows it again only in
 * that case.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.view.layout.MailVerificationLayout;
import com.belvilio.sdk.view.layout.TipsPromptLayout;
import com.belvilio.sdk.view.layout.TipsRetrieveLayout;

// 描述: 密码找回提示提示弹出框
public class TipsDialog extends Dialog {

	/**
	 * Single shared instance; the Activity and LoginDialog it was made with stay in use until
	 * another LoginDialog asks for it.
	 */
	private static TipsDialog instance = null;
	/**
	 * Starts false, so startShow shows the dialog even before any stopDismiss call; stopDismiss
	 * sets it to true only when the dialog was not showing.
	 */
	private boolean finished = false;
	private Activity activity;

	private TipsPromptLayout promptLayout;
	private TipsRetrieveLayout retrieveLayout;

	public static TipsDialog getInstance(Activity activity, LoginDialog loginDialog) {
		// A new LoginDialog means the old one's Activity is gone; one for the new pair takes its place.
		if (instance != null && instance.loginDialog != loginDialog) {
			instance = null;
		}
		if (instance == null) {
			synchronized (TipsDialog.class) {
				if (instance == null) {
					instance = new TipsDialog(activity, loginDialog);
				}
			}
		}
		return instance;
	}

	private TipsDialog(Activity activity, LoginDialog loginDialog) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activity = activity;
		this.loginDialog = loginDialog;
	}

	public void startShow() {
		Logger.logDebug("TipsDialog onStartShow() isFinish = " + finished);
		if (!finished) {
			show();
		}
	}

	public void stopDismiss() {
		Logger.logDebug("TipsDialog onStopDismiss() isShowing = " + isShowing());
		if (isShowing()) {
			finished = false;
			super.dismiss();
		} else {
			finished = true;
		}
	}

	// 登陆弹框
	private LoginDialog loginDialog;
	private MailVerificationLayout retrievePasswordLayout;

	// 找回提示弹框
	public TipsDialog showTipsLayout(boolean showRetrieve) {
		if (showRetrieve) {
			showRetrieveLayout();
		} else {
			showPromptLayout();
		}
		return this;
	}

	/**
	 * 显示的用户取消页面
	 */
	private void showPromptLayout() {
//		此方法设置点击外部提示框是否消失的标志位
		setCanceledOnTouchOutside(false);

		if (promptLayout == null) {
			promptLayout = new TipsPromptLayout(this, activity);
		}
		promptLayout.attachDialog(this);
	}

	/**
	 * 显示的密码找回页面
	 */
	private void showRetrieveLayout() {
//		此方法设置点击外部提示框是否消失的标志位
		setCanceledOnTouchOutside(false);

		if (retrieveLayout == null) {
			retrieveLayout = new TipsRetrieveLayout(this, activity);
		}
		retrieveLayout.attachDialog(this);
	}

	/**
	 * 显示的密码找回页面
	 */
	public void showRetrievePasswordLayout() {
		dismissIfShowing();
		if (retrievePasswordLayout == null) {
			// Built around the LoginDialog rather than this dialog, after this dialog has been
			// dismissed, and then attached to this dialog.
			retrievePasswordLayout = new MailVerificationLayout(loginDialog, activity,
					MailVerificationLayout.EmailPurpose.RETRIEVEPWD, "", "");
		}
		retrievePasswordLayout.attachDialog(this);
	}

	/**
	 * Only hides the dialog; the layouts already built stay cached for the next showTipsLayout
	 * call.
	 */
	public void retry() {
		dismissIfShowing();
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	private void dismissIfShowing() {
		if (isShowing()) {
			dismiss();
		}
	}
}
