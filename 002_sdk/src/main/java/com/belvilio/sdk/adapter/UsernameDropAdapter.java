/*
 * Feeds account names to a drop-down: setData swaps in a new list and the index of the highlighted
 * row, then asks the list to redraw. getView reuses a given row view, inflating the row layout by
 * name only when none is given, and sets its text and selected state.
 */
package com.belvilio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvilio.sdk.selector.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号下拉列表
 */
public class UsernameDropAdapter extends BaseAdapter {

    private Context context;
    private List<String> names = new ArrayList<>();
    private int selectedIndex;

    public UsernameDropAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> names, int selectedIndex) {
        // The caller's list is kept as is, not copied, so later changes to it show after the next
        // notifyDataSetChanged.
        this.names = names;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "unlock_username_drop"), parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "drop_username_tv"));
        nameTv.setText(names.get(position));
        // Selected is set on every bind, so a recycled row never keeps the highlight of its
        // previous position; an index outside the list highlights no row.
        convertView.setSelected(position == selectedIndex);
        return convertView;
    }

    public interface OnItemActionListener {
        void onItemAction(String name);
    }
}
