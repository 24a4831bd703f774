/*
 * Title bar with a title text and tappable left and right areas, each holding an image. initView
 * gives both areas normal and pressed images through SelectorUtil and makes the whole area the
 * click target. onClick forwards a tap to the matching listener, passing this title view. Setters
 * replace the images, the visibility of each area and the title text at runtime.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;

public class UnlockTitleView extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ImageView rightIv;
    private ImageView leftIv;


    private OnIvLeftClickListener leftClickListener;
    private OnIvRightClickListener rightClickListener;

    public UnlockTitleView(Context context) {
        this(context, null);
    }

    /**
     * Attributes are only passed to the superclass; this view reads no custom attributes.
     */
    public UnlockTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "unlock_view_title"), this, true);
        int leftLayoutId = ResourceUtil.getViewId(context, "unlock_title_left_ll");
        int rightLayoutId = ResourceUtil.getViewId(context, "unlock_title_right_ll");
        int titleTextId = ResourceUtil.getViewId(context, "unlock_title_text_tv");
        int leftId = ResourceUtil.getViewId(context, "unlock_title_left_iv");
        int rightId = ResourceUtil.getViewId(context, "unlock_title_right_iv");
        titleView = view.findViewById(titleTextId);
        leftIv = view.findViewById(leftId);
        rightIv = view.findViewById(rightId);
        // The default title text comes from the "unlock_term_click" string resource until
        // setTitleContent replaces it.
        titleView.setText(ResourceUtil.getStringId(context, "unlock_term_click"));
        leftLayout = view.findViewById(leftLayoutId);
        rightLayout = view.findViewById(rightLayoutId);
        // Passes the name of the image view inside each layout, followed by a normal and a pressed
        // drawable name.
        SelectorUtil.setTouchImageDrawable(context, leftLayout, "unlock_title_left_iv", "unlock_web_back", "unlock_web_back_pressed");
        // The listener sits on the LinearLayout rather than the image, so a tap anywhere in the
        // area counts; onClick compares against these layouts.
        leftLayout.setOnClickListener(this);
        SelectorUtil.setTouchImageDrawable(context, rightLayout, "unlock_title_right_iv", "unlock_web_close_uncolor", "unlock_web_close_uncolor_pressed");
        rightLayout.setOnClickListener(this);
    }
    public void setOnIvLeftClickListener(OnIvLeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setOnIvRightClickListener(OnIvRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setLeftIvImage(Drawable drawable)
    {
        leftIv.setImageDrawable(drawable);
    }
    /**
     * Takes a View visibility constant such as GONE; hiding the layout also removes its tap area.
     */
    public void setLeftLlVisibility(int visibility)
    {
        leftLayout.setVisibility(visibility);
    }
    public void setRightIvImage(Drawable drawable)
    {
        rightIv.setImageDrawable(drawable);
    }
    public void setRightLlVisibility(int visibility)
    {
        rightLayout.setVisibility(visibility);
    }
    public void setTitleContent(String text)
    {
        titleView.setText(text);
    }

    /**
     * A tap with no matching listener is ignored. Each listener receives this title view, not the
     * tapped layout.
     */
    @Override
    public void onClick(View v) {
        if (leftLayout == v)
        {
            if (leftClickListener!=null)
            {
                leftClickListener.onIvClick(this);
            }
        }else if (rightLayout == v)
        {
            if (null != rightClickListener) {
                rightClickListener.onIvClick(this);
            }
        }
    }

    public interface OnIvLeftClickListener
    {
        void onIvClick(View view);
    }
    public interface OnIvRightClickListener
    {
        void onIvClick(View view);
    }
}
