/*
 * A drop-down of saved accounts for a login account field. showWithSelection reads saved accounts
 * through getNameList, leaves out the one already typed, sizes the list and hands the names to the
 * adapter; the caller still has to display the popup. Picking an entry dismisses the popup, passes
 * the account to the item listener and drops it from a newly loaded list. Each dismiss also tells
 * the field to close its drop state and checks again whether any other account remains.
 */
package com.belvilio.sdk.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvilio.sdk.adapter.UsernameDropAdapter;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.util.AppUtils;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.view.widget.UnlockEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;
    private ListView listView;
    private UsernameDropAdapter adapter;
    private UsernameDropAdapter.OnItemActionListener itemSelectListener;
    /**
     * Set by showWithSelection and null until then, so dismiss does no extra work before the first
     * call.
     */
    private UnlockEditText editText = null;

    public void setItemSelectListener(UsernameDropAdapter.OnItemActionListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public SpinnerPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "unlock_window_spinerpop"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable is dismissed by outside touches and the
        // back key.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        listView = (ListView) view.findViewById(ResourceUtil.getViewId(context, "spinerpop_listview"));
        adapter = new UsernameDropAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void showWithSelection(UnlockEditText editText, int selectedIndex) {
        this.editText = editText;

        List<String> list = getNameList();

        // An index of -1 leaves the adapter unchanged.
        if (list == null || selectedIndex == -1) {
            return;
        }

        // 显示区域
        if (list.size() < 4 && list.size() > 0) {
            // For 1 to 3 names the list is sized to fit. For example, 3 names at 40dp = 80px each
            // with 2px dividers give 80*3 + 2*2 = 244px. Four or more names keep the layout's own
            // height.
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = AppUtils.dpToPx(context, 40.0f) * list.size()
                    + listView.getDividerHeight() * (list.size() - 1);
            listView.setLayoutParams(lp);
        }
        adapter.setData(list, selectedIndex);
    }

    private List<String> getNameList() {
        List<String> names = new ArrayList<>();
        // Works on the list AccountStore returns and removes only the first entry whose account
        // equals the typed text.
        List<Map<String, String>> list = AccountStore.getSavedAccounts(context);
        names.clear();
        if (list == null) {
            Logger.logError("List<Map<String, String>> == null");
            if (editText != null) editText.refreshOperation("none");
        } else {
            // 排除输入框中当前的账号
            if (editText != null) {
                final String inputAccount = editText.getInputText();
                if (!TextUtils.isEmpty(inputAccount)) {
                    for (Map<String, String> m : list) {
                        if (m.get("account").equals(inputAccount)) {
                            list.remove(m);
                            break;
                        }
                    }
                }
            }

            // With no saved accounts, or only the typed one, the field's operation is set to
            // "none".
            if (list.size() == 0) {
                Logger.logError("list.size() = " + list.size());
                if (editText != null) editText.refreshOperation("none");
            }
            for (Map<String, String> map : list) {
                names.add(map.get("account"));
            }

        }

        return names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismiss runs first, so the field is closed and checked again before the listener gets
        // the choice.
        this.dismiss();

        if (itemSelectListener != null) {
            String account = adapter.getItem(position).toString();
            itemSelectListener.onItemAction(account);
            // Runs only when an item listener is set.
            removeAccount(account);
        }
    }

    /**
     * Drops the chosen account from a newly loaded saved list and, when nothing is left, sets the
     * field's operation to "none". It uses the field given to showWithSelection.
     */
    private void removeAccount(String inputAccount) {
        List<Map<String, String>> list = AccountStore.getSavedAccounts(context);
        if (list != null) {

            if (!TextUtils.isEmpty(inputAccount)) {
                for (Map<String, String> m : list) {
                    if (m.get("account").equals(inputAccount)) {
                        list.remove(m);
                        break;
                    }
                }
            }

            if (list.size() == 0) {
                editText.refreshOperation("none");
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (editText != null) {
            editText.closeDropOn();
            // Called only for its side effect: the names are discarded, but the field is set to
            // "none" when no other account remains.
            getNameList();
            Logger.logError("SpinerPopWindow - dismiss getNameList() do");
        }
    }
}
