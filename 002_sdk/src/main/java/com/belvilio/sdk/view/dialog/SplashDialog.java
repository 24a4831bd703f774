/*
 * Shows a splash image in a dialog that fills the screen. show() builds a fresh LinearLayout whose
 * background is a drawable looked up by name, landscape or portrait by the flag, and then widens
 * the window once it is shown.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belvilio.sdk.selector.ResourceUtil;

//描述: 启动画面弹出框
public class SplashDialog extends Dialog {

	Context context;
	boolean landscape;

	/**
	 * landscape 为 true 时使用横屏启动图，否则使用竖屏启动图
	 */
	public SplashDialog(Context context, boolean landscape, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.landscape = landscape;
	}

	/**
	 * Leaves landscape at its default false, so show() uses the portrait image.
	 */
	public SplashDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	public void show() {
		LinearLayout lLayout = new LinearLayout(context);
		lLayout.setLayoutParams(new ViewGroup.LayoutParams(1280, 720));
		lLayout.setBackgroundResource(ResourceUtil.getDrawableId(context,
				landscape ? "unlockgame_splash_l" : "unlockgame_splash_p"));
		setContentView(lLayout);
		super.show();
		// Width and height are set on the window after super.show(), so it spans the screen
		// whatever the layout's 1280x720 params say.
		WindowManager.LayoutParams lParams = this.getWindow().getAttributes();
		lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		lParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(lParams);
	}

}
