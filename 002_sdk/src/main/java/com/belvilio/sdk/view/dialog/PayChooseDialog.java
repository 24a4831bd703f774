package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.belvilio.UnlockApplication;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.model.PayData;
import com.belvilio.sdk.util.AppUtils;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.view.layout.PayChooseLayout;
import com.belvilio.sdk.view.layout.PaymentOptionsLayout;

// 描述: 支付选择界面弹出框
public class PayChooseDialog extends Dialog {

	/**
	 * Only one instance exists at a time; the Activity passed when it is made is kept, and later
	 * arguments are ignored until that Activity is destroyed.
	 */
	private static PayChooseDialog instance = null;
	/**
	 * Starts true, so startShow does nothing until stopDismiss has hidden a showing dialog once.
	 */
	private boolean finished = true;
	private Activity activity;
	private PayChooseLayout playStoreLayout;
	private PaymentOptionsLayout amazonLayout;

	@SuppressWarnings("WeakerAccess")
	public static PayChooseDialog getInstance(Activity activity) {
		// A dialog whose Activity is destroyed can no longer show; one for the Activity given takes its place.
		if (instance != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && instance.activity.isDestroyed()) {
			instance = null;
		}
		if (instance == null) {
			synchronized (PayChooseDialog.class) {
				if (instance == null) {
					instance = new PayChooseDialog(activity);
				}
			}
		}
		return instance;
	}

	UnlockInterface.Callback<String> callback = null;

	private PayChooseDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setCanceledOnTouchOutside(false);
		this.activity = activity;
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Fires the cancel callback once per back press (on its key down), ignoring key
				// repeats; returning false still lets the dialog handle back normally.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					if (callback != null) {
						callback.onCancel();
					}
				}
				return false;
			}
		});
	}

	public void startShow() {
		Logger.logDebug("PayChooseDialog onStartShow() isFinish = " + finished);
		if (!finished) {
			show();
		}
	}

	/**
	 * A showing dialog is dismissed and marked unfinished so a later startShow can bring it back;
	 * otherwise it is marked finished.
	 */
	public void stopDismiss() {
		Logger.logDebug("PayChooseDialog onStopDismiss() isShowing = " + isShowing());
		if (isShowing()) {
			finished = false;
			super.dismiss();
		} else {
			finished = true;
		}
	}


	/**
	 *
	 * @param appPayData 支付信息
	 * @param payUrl     网页支付地址
	 * @param callback   支付信息回调
	 * @return PayChooseDialog
	 */
	public PayChooseDialog showPay(PayData appPayData, String payUrl, UnlockInterface.Callback<String> callback) {
		// Amazon installs, or test URL mode with test pay enabled, get the options layout; every
		// other installer, including an unknown one, gets the Play Store layout.
		if (isAmazonInstaller(activity) || (UnlockApplication.isTestUrl && AppUtils.isDebugAppLabel(activity))) {
			showAmazonLayout(appPayData, payUrl, callback);
		} else {
			showPlayStoreLayout(appPayData, payUrl, callback);
		}
		return this;
	}

	/**
	 * 显示支付方式弹框
	 *
	 * @param appPayData 支付信息
	 * @param payUrl     网页支付地址
	 * @param callback   支付信息回调
	 */
	private void showPlayStoreLayout(PayData appPayData, String payUrl, UnlockInterface.Callback<String> callback) {
		// Stored so the back-key listener can report a cancel for the current payment.
		this.callback = callback;
		// A new layout is built on every call, replacing the previous one.
		playStoreLayout = new PayChooseLayout(this, activity, appPayData, payUrl, callback);
		playStoreLayout.attachDialog(this);
	}

	/**
	 * 显示支付方式弹框
	 *
	 * @param appPayData 支付信息
	 * @param payUrl     网页支付地址
	 * @param callback   支付信息回调
	 */
	private void showAmazonLayout(PayData appPayData, String payUrl, UnlockInterface.Callback<String> callback) {
		this.callback = callback;
		amazonLayout = new PaymentOptionsLayout(this, activity, appPayData, payUrl, callback);
		amazonLayout.attachDialog(this);
	}

	// 获取用户商店类型
	public boolean isAmazonInstaller(Context mContext) {
		String installerPackageName = AppUtils.getInstallerPackageName(mContext);
		Logger.logDebug("installerPackageName -> " + installerPackageName);
		// A null or empty installer name counts as not Amazon.
		if (!TextUtils.isEmpty(installerPackageName)) {
			// Any installer package starting with "com.amazon" counts as Amazon; Play Store and
			// all others return false.
			if (installerPackageName.startsWith("com.amazon")) {
				return true;
			} else if ("com.android.vending".equals(installerPackageName)) {
				return false;
			} else {
				return false;
			}
		}
		return false;
	}

}
