/*
 * Terms-of-service line made of a leading hint, a pressable link text and a toggle icon. Default
 * texts come from string resources and are replaced by the "tv_hint_begin" and "tv_click"
 * attributes when those are present and not empty. A click on the link text goes to the
 * OnTvClickListener, while a click on the icon flips termIvClicked and swaps its image. Hosts read
 * the result through isTermIvClicked.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;

public class UnlockTermServiceView extends RelativeLayout implements View.OnClickListener{

    private TextView hintView;
    private TextView clickTextView;
    private ImageView clickIconView;

    private OnTvClickListener tvClickListener;

    /**
     * Starts true, but initView sets no icon image, so the shown image comes from the layout until
     * a setter or a toggle runs.
     */
    private boolean termIvClicked = true;


    public UnlockTermServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UnlockTermServiceView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "unlock_view_termservice"), this, true);
        int clickIconId = ResourceUtil.getViewId(context, "unlock_term_click_iv");
        int hintId = ResourceUtil.getViewId(context, "unlock_term_hint_begin_tv");
        int clickId = ResourceUtil.getViewId(context, "unlock_term_click_tv");
        clickIconView = view.findViewById(clickIconId);
        clickIconView.setOnClickListener(this);
        hintView = view.findViewById(hintId);
        clickTextView = view.findViewById(clickId);
        // Builds a color state list from the normal and pressed color resources, so the link text
        // changes color while pressed.
        clickTextView.setTextColor(SelectorUtil.createSelectorColorList(context, "unlock_term_click_color", "unlock_term_click_pressed_color"));
        clickTextView.setOnClickListener(this);
        hintView.setText(ResourceUtil.getStringId(context, "unlock_term_hint_begin"));
        clickTextView.setText(ResourceUtil.getStringId(context, "unlock_term_click"));
        //获取属性
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, ResourceUtil.getStyleableAttrs(context), 0, 0);
        try {
            String hintText = typedArray.getString(ResourceUtil.getStyleableIndex("tv_hint_begin"));
            if (!TextUtils.isEmpty(hintText)) {
                hintView.setText(hintText);
            }
            String clickText = typedArray.getString(ResourceUtil
                    .getStyleableIndex("tv_click"));
            if (!TextUtils.isEmpty(clickText)) {
                clickTextView.setText(clickText);
            }
        } finally {
            typedArray.recycle();
        }
    }
    public void setOnTvClickListener(OnTvClickListener mTvClickListener)
    {
        tvClickListener = mTvClickListener;
    }


    /**
     * Both children share this listener and are told apart by identity. Clicks on the text are
     * dropped when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (clickTextView == v)
        {
            if (null != tvClickListener)
            {
                tvClickListener.onTvClick(this);
            }
        }else if (clickIconView == v)
        {
            toggleTermIv();
        }
    }
    /**
     * Lets the host force a state. Each setter updates the image and the flag together, so
     * isTermIvClicked matches what is shown.
     */
    public void setTermIvUnClicked()
    {
        clickIconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "unlock_term_unclicked"));
        termIvClicked = false;
    }
    public void setTermIvClicked()
    {
        clickIconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "unlock_term_clicked"));
        termIvClicked = true;
    }
    /**
     * Makes the same pair of updates as the setters, choosing the opposite of the current flag.
     */
    private void toggleTermIv()
    {
        if (termIvClicked)
        {
            clickIconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "unlock_term_unclicked"));
            termIvClicked = false;
        }else
        {
            clickIconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "unlock_term_clicked"));
            termIvClicked = true;
        }
    }

    public boolean isTermIvClicked()
    {
        return termIvClicked;
    }

    public interface OnTvClickListener
    {
        void onTvClick(View view);
    }
}
