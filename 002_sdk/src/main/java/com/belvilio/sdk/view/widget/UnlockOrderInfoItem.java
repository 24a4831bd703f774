/*
 * Labeled row that inflates a layout with a name TextView and a value TextView. It fills them from
 * the optional "item_name" and "item_value" XML attributes, and code can replace either text
 * later.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.sdk.selector.ResourceUtil;

public class UnlockOrderInfoItem extends RelativeLayout implements View.OnClickListener {

    private TextView nameView;
    private TextView valueView;


    public UnlockOrderInfoItem(Context context) {
        this(context, null);
    }

    public UnlockOrderInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Attribute indices are resolved by name through ResourceUtil. An empty or missing attribute
     * leaves the text from the layout, and the TypedArray is recycled in finally even if a lookup
     * throws.
     */
    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "unlock_view_orderinfo_item"), this, true);
        int nameId = ResourceUtil.getViewId(context, "unlock_orderinfo_item_name_tv");
        int valueId = ResourceUtil.getViewId(context, "unlock_orderinfo_item_value_tv");
        nameView = view.findViewById(nameId);
        valueView = view.findViewById(valueId);

        //获取属性
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, ResourceUtil.getStyleableAttrs(context), 0, 0);
        try {
            String itemName = typedArray.getString(ResourceUtil.getStyleableIndex("item_name"));
            if (!TextUtils.isEmpty(itemName)) {
                nameView.setText(itemName);
            }
            String itemValue = typedArray.getString(ResourceUtil.getStyleableIndex("item_value"));
            if (!TextUtils.isEmpty(itemValue)) {
                valueView.setText(itemValue);
            }
        } finally {
            typedArray.recycle(); // TypedArray对象被复用
        }
    }
    /**
     * Overwrites any text set from attributes; setValueTvContent does the same for the value view.
     */
    public void setNameTvContent(String content)
    {
        nameView.setText(content);
    }

    public void setValueTvContent(String content)
    {
        valueView.setText(content);
    }

    @Override
    public void onClick(View v) {

    }

}
