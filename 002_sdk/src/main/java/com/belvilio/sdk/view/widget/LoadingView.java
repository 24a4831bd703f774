/*
 * Shows a blocking progress spinner as a dialog over a translucent full-screen theme. The
 * constructor builds a transparent container holding a centered ProgressBar, and canShow lets
 * callers check the owning activity before calling show(). The back key cancels it, but touches
 * outside do not.
 */
package com.belvilio.sdk.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingView extends Dialog {

    private Activity activity;

    public LoadingView(Activity context, boolean flag) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);//Translucent 半透明效果
        activity = context;
        setupView(context.getApplicationContext(), flag);
    }

    /**
     * Returns false when no activity was passed or it is finishing, so callers can skip show() on
     * a window that is going away.
     */
    public boolean canShow() {
        return null != activity && !activity.isFinishing();
    }

    private void setupView(Context context, boolean flag) {
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // The spinner is added to the frame before setContentView hands the whole tree to the
        // dialog.
        FrameLayout frameLayout = createContainer(context);
        ProgressBar progressBar = createProgressBar(context);
        FrameLayout.LayoutParams layoutParams = createLayoutParams();
        frameLayout.addView(progressBar, layoutParams);
        setContentView(frameLayout);
    }

    private ProgressBar createProgressBar(Context context) {
        return new ProgressBar(context);
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        // WRAP_CONTENT for both width and height, so the spinner keeps its natural size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //居中
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    private FrameLayout createContainer(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // A transparent background lets only the spinner show over the translucent theme.
        frameLayout.setBackgroundColor(Color.TRANSPARENT);// 透明
        return frameLayout;
    }
}
