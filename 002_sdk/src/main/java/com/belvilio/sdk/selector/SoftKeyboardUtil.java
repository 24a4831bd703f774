/*
 * Shows, hides or toggles the soft keyboard through the system InputMethodManager. Each method
 * returns true when it sent a request to the manager and false when it had nothing to act on. The
 * result does not report whether the keyboard actually changed.
 */
package com.belvilio.sdk.selector;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belvilio.sdk.util.Logger;

public class SoftKeyboardUtil {

    public static boolean toggleKeyboard(Activity activity) {
        boolean result = false;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);
            result = true;
        }
        return result;
    }

    public static boolean hideKeyboard(Activity activity) {
        boolean result = false;
        // peekDecorView returns null before the window's decor view exists. In that case there is
        // no window token, and false is returned.
        View rootView = activity.getWindow().peekDecorView();
        if (rootView != null) {
            InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            result = true;
            Logger.logError("SoftKeyboard_hide = " + result);
        }
        return result;
    }

    public static boolean hideKeyboardForView(Activity activity, View view) {
        boolean result = false;
        if (view != null) {
            InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            result = true;
            Logger.logError("SoftKeyboard_hide_layout = " + result);
        }
        return result;
    }

    public static boolean showKeyboard(Activity activity, View view) {
        boolean result = false;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
            result = true;
        }
        return result;
    }
}
