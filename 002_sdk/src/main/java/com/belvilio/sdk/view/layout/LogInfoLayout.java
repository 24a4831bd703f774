/*
 * Shows a log viewer inside the login dialog, with three tabs: Google orders, network state and
 * abnormal errors. initViews looks up resource IDs by name, binds the views, routes every click to
 * onClick, gives each icon and label pair a shared tag, and then calls restoreState to fill the
 * first tab. Each show method first passes selectTag, which updates the tab icons and logInfoType.
 * It then rebuilds the HTML text view and its plain-text twin logBuffer, and sets orderCount. The
 * copy button uses the scroll position and orderCount to pick the visible entries, copies them to
 * the clipboard, and reports them at most once every 10 seconds.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvilio.sdk.google.order.PayResultDb;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.request.GooglePendingOrderRequest;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.storage.ReportHelper;
import com.belvilio.sdk.storage.SdCardStorage;
import com.belvilio.sdk.util.DebugLog;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.LoginDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class LogInfoLayout extends BaseLayout {

    /**
     * Resource IDs start at 0, which means "not resolved yet". Each is looked up by name once per
     * instance and reused when initViews runs again.
     */
    private int layoutResId;

    private int backIconResId;

    private int failedOrderIconResId;
    private int failedOrderTextResId;

    private int networkIconResId;
    private int networkTextResId;

    private int abnormalIconResId;
    private int abnormalTextResId;

    private int scrollViewResId;
    private int contentTextResId;

    private int confirmCopyResId;

    private int versionCodeResId;

    private ImageView backIcon;

    private ImageView failedOrderIcon;
    private TextView failedOrderText;

    private ImageView networkIcon;
    private TextView networkText;

    private ImageView abnormalIcon;
    private TextView abnormalText;

    private ScrollView scrollView;
    private TextView logTextView;
    private Button confirmCopyButton;

    private TextView versionCodeTextView;

    /**
     * The order matters: restoreState treats the first icon as the default tab, and selectTag
     * walks this array to reset the icons.
     */
    private ImageView[] tagIcons = null;

    /**
     * Holds the tag of the selected tab. It starts as "", which matches no tag, so the first
     * selectTag call always succeeds.
     */
    private String logInfoType = "";

    private interface LogInfoTag {
        String GOOGLE_ORDER_TAG = "GOOGLE_ORDER";
        String NETWORK_STATE_TAG = "NETWORK_STATE";
        String ABNORMAL_ERROR_TAG = "ABNORMAL_ERROR";
    }

    /**
     * Plain-text twin of the log text view. Every show method clears it and fills it alongside the
     * view, without the HTML markup.
     */
    private StringBuffer logBuffer = new StringBuffer();

    /**
     * Uptime in milliseconds of the last reported copy. Starting at 0 lets the first copy report
     * once uptime passes 10 seconds.
     */
    long lastCopyTime = 0L;

    private Context context;
    private LoginDialog dialog;

    /**
     * The dialog is kept because initViews sets its content view and finds views in it, and goBack
     * switches it back to the account layout.
     */
    public LogInfoLayout(LoginDialog dialog, Activity activity) {
        super(activity);

        this.dialog = dialog;
        this.context = activity;
    }

    @Override
    protected void initViews() {
        if (0 == layoutResId) {
            layoutResId = ResourceUtil.getLayoutId(appContext, "unlock_layout_loginfo");
        }
        // This must run before the findViewById calls below, because they look the views up in the
        // content just set here.
        dialog.setContentView(layoutResId);

        if (0 == backIconResId) {
            backIconResId = ResourceUtil.getViewId(appContext, "loginfo_back_iv");
        }

        if (0 == failedOrderIconResId) {
            failedOrderIconResId = ResourceUtil.getViewId(appContext, "loginfo_failed_order_iv");
        }
        if (0 == failedOrderTextResId) {
            failedOrderTextResId = ResourceUtil.getViewId(appContext, "loginfo_failed_order_tv");
        }

        if (0 == networkIconResId) {
            networkIconResId = ResourceUtil.getViewId(appContext, "loginfo_network_state_iv");
        }
        if (0 == networkTextResId) {
            networkTextResId = ResourceUtil.getViewId(appContext, "loginfo_network_state_tv");
        }

        if (0 == abnormalIconResId) {
            abnormalIconResId = ResourceUtil.getViewId(appContext, "loginfo_abnormal_error_iv");
        }
        if (0 == abnormalTextResId) {
            abnormalTextResId = ResourceUtil.getViewId(appContext, "loginfo_abnormal_error_tv");
        }

        if (0 == scrollViewResId) {
            scrollViewResId = ResourceUtil.getViewId(appContext, "loginfo_scrollview");
        }
        if (0 == contentTextResId) {
            contentTextResId = ResourceUtil.getViewId(appContext, "loginfo_content_tv");
        }

        if (0 == confirmCopyResId) {
            confirmCopyResId = ResourceUtil.getViewId(appContext, "loginfo_confirmcopy_btn");
        }

        if (0 == versionCodeResId) {
            versionCodeResId = ResourceUtil.getViewId(appContext, "loginfo_version_code_tv");
        }

        backIcon = (ImageView) dialog.findViewById(backIconResId);

        failedOrderIcon = (ImageView) dialog.findViewById(failedOrderIconResId);
        failedOrderText = (TextView) dialog.findViewById(failedOrderTextResId);

        networkIcon = (ImageView) dialog.findViewById(networkIconResId);
        networkText = (TextView) dialog.findViewById(networkTextResId);

        abnormalIcon = (ImageView) dialog.findViewById(abnormalIconResId);
        abnormalText = (TextView) dialog.findViewById(abnormalTextResId);

        scrollView = (ScrollView) dialog.findViewById(scrollViewResId);
        logTextView = (TextView) dialog.findViewById(contentTextResId);

        confirmCopyButton = (Button) dialog.findViewById(confirmCopyResId);

        versionCodeTextView = (TextView) dialog.findViewById(versionCodeResId);

        // Only the icons go in this array; labels are matched separately in selectTag.
        tagIcons = new ImageView[] {
                failedOrderIcon, networkIcon, abnormalIcon
        };

        // Every click goes to onClick, which compares the view by reference to pick the action.
        backIcon.setOnClickListener(this);

        failedOrderIcon.setOnClickListener(this);
        failedOrderText.setOnClickListener(this);

        networkIcon.setOnClickListener(this);
        networkText.setOnClickListener(this);

        abnormalIcon.setOnClickListener(this);
        abnormalText.setOnClickListener(this);

        logTextView.setOnClickListener(this);

        // The button text is white and turns orange while pressed.
        confirmCopyButton.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_white", "unlock_pressed_orange"));
        confirmCopyButton.setOnClickListener(this);

        // Icon and label share the same tag, so selectTag can store either one's tag in
        // logInfoType.
        failedOrderIcon.setTag(LogInfoTag.GOOGLE_ORDER_TAG);
        failedOrderText.setTag(LogInfoTag.GOOGLE_ORDER_TAG);

        networkIcon.setTag(LogInfoTag.NETWORK_STATE_TAG);
        networkText.setTag(LogInfoTag.NETWORK_STATE_TAG);

        abnormalIcon.setTag(LogInfoTag.ABNORMAL_ERROR_TAG);
        abnormalText.setTag(LogInfoTag.ABNORMAL_ERROR_TAG);

        setDialogText(dialog, "loginfo_title_tv", "unlock_loginfo_tv_title");

        failedOrderText.setText(ResourceUtil.getStringId(context, "unlock_google_order"));

        networkText.setText(ResourceUtil.getStringId(context, "unlock_network_state"));

        abnormalText.setText(ResourceUtil.getStringId(context, "unlock_abnormal_error"));

        confirmCopyButton.setText(ResourceUtil.getStringId(context, "unlock_button_confirmcopy"));

        setDialogText(dialog, "loginfo_version_name_tv", "unlock_sdk_version_name");

        // "1500" is shown as "1.5.0.0"
        char[] sdkVersionCode = "1500".toCharArray();
        // Each digit is followed by a dot, so "1500" becomes "1.5.0.0." before the last dot is cut
        // off.
        String newCode = "";
        for (char code : sdkVersionCode) {
            newCode = newCode + code + ".";
        }
        versionCodeTextView.setText(newCode.substring(0, newCode.length() - 1));

        // This must run last, because restoreState needs tagIcons and the bound views to fill the
        // default tab.
        restoreState();
    }

    @Override
    protected void bindPresenter() {
    }

    @Override
    public void onResult(int type, BaseResponse result) {
        DebugLog.logDebug("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    public void onError(int type, SdkError error) {
    }

    @Override
    public void onClick(View v) {
        // An icon and its label lead to the same show method, and selectTag works out which icon
        // to highlight.
        if (backIcon == v) {
            goBack();
        } else if (failedOrderIcon == v || failedOrderText == v) {
            showGoogleOrders(v);
        } else if (networkIcon == v || networkText == v) {
            showNetworkStateEmpty(v);
        } else if (abnormalIcon == v || abnormalText == v) {
            showAbnormalErrorEmpty(v);
        } else if (confirmCopyButton == v) {
            copySelectedText();
        }
    }

    /**
     * Lists the results stored in PayResultDb, both as HTML in the view and as plain text in
     * logBuffer. orderCount stays 0 here, so copySelectedText falls back to 4 lines per entry.
     */
    private void showFailedOrders(View view) {
        if (selectTag(view)) {
            logBuffer.setLength(0);
            logTextView.setText("");
            orderCount = 0;
            PayResultDb trackDb = new PayResultDb(context);
            ArrayList<GooglePendingOrderRequest> arrayList = trackDb.getAllResults();
            if (arrayList.size() > 0) {
                int index = 0;
                for (GooglePendingOrderRequest order : arrayList) {
                    StringBuffer buffer = new StringBuffer();
                    // index is pre-incremented, so entries are numbered from 1.
                    buffer.append("<font color='#000000'><small>[Num." + (++index) + "]<br></small></font>")
                            .append("<font color='#000000'><small>Order_id -> <br></small></font>")
                            .append("<font><small>" + order.getOrder() + "<br></small></font>")
                            .append("<font color='#000000'><small>Original_json -> <br></small></font>")
                            .append("<font><small>" + order.getInappPurchaseData() + "<br></small></font>")
                            .append("<font color='#000000'><small>Purchase_signature -> <br></small></font>")
                            .append("<font><small>" + order.getPurchaseSignature() + "<br><br></small></font>");

                    // Html.fromHtml turns the markup into styled text; each <br> is a line break,
                    // and copySelectedText relies on those lines.
                    logTextView.append(Html.fromHtml(buffer.toString()));

                    logBuffer.append("[Num." + index + "]\n")
                            .append("Order_id -> " + order.getOrder() + "\n")
                            .append("Original_json -> " + order.getInappPurchaseData() + "\n")
                            .append("Purchase_signature -> " + order.getPurchaseSignature() + "\n");
                }
            } else {
                Logger.logError("doFailedOrderInfo No info");
                logTextView.append("No info");
                logBuffer.append("No info");
            }
            Logger.logError("doFailedOrderInfo Over");
        }
    }

    /**
     * Number of entries in the Google orders tab. copySelectedText divides the line count by it,
     * and every other tab resets it to 0.
     */
    int orderCount = 0;
    private void showGoogleOrders(View view) {
        if (selectTag(view)) {
            logBuffer.setLength(0);
            logTextView.setText("");
            orderCount = 0;
            // Maps each unlock order ID to its Google order info. Entries are listed in the
            // HashMap's key order, which is not specified.
            HashMap<String, String> googleOrders = SdCardStorage.getAllGoogleOrders(context);
            if (googleOrders != null && googleOrders.size() > 0) {
                int index = 0;
                for (String unlockOrderId : googleOrders.keySet()) {
                    String googleOrder = googleOrders.get(unlockOrderId);
                    StringBuffer buffer = new StringBuffer();
                    // Each entry is three lines: the number, the unlock order ID, and the Google
                    // order info.
                    buffer.append("<font color='#000000'><small>[Num." + (++index) + "]<br></small></font>")
                            .append("<font color='#000000'><small>Unlock_Order_Id -> </small></font>")
                            .append("<font><small>" + unlockOrderId + "<br></small></font>")
                            .append("<font color='#000000'><small>Google_Order_Info -> </small></font>")
                            .append("<font><small>" + googleOrder + "<br></small></font>");

                    logTextView.append(Html.fromHtml(buffer.toString()));

                    logBuffer.append("[Num." + index + "]\n")
                            .append("Unlock_Order_id -> " + unlockOrderId + "\n")
                            .append("Google_Order_Info -> " + googleOrder + "\n");
                }
                // After the loop, index equals the number of entries shown.
                orderCount = index;
            } else {
                // This runs when the map is null or empty. orderCount stays 0, so a copy uses the
                // 4-line default.
                Logger.logError("doGoogleOrderInfo No info");
                logTextView.append("No info");
                logBuffer.append("No info");
            }
            Logger.logError("doGoogleOrderInfo Over");
        }
    }

    /**
     * This tab has no data source; once selected it always shows "No info".
     */
    private void showNetworkStateEmpty(View view) {
        if (selectTag(view)) {
            logBuffer.setLength(0);
            logTextView.setText("");
            logTextView.append("No info");
            logBuffer.append("No info");
            orderCount = 0;
        }
    }

    private void showAbnormalErrorEmpty(View view) {
        if (selectTag(view)) {
            logBuffer.setLength(0);
            logTextView.setText("");
            logTextView.append("No info");
            logBuffer.append("No info");
            orderCount = 0;
        }
    }

    /**
     * saveInput runs before showAccountLayout, while the dialog still holds this layout's views.
     */
    private void goBack() {
        saveInput();

        dialog.showAccountLayout();
    }

    /**
     * Tags are compared by reference, not by equals(). This works because every tag and every
     * value of logInfoType is one of the LogInfoTag constants, or the initial "". Returns false
     * when the tab that is already selected is clicked again, so its content is not rebuilt.
     */
    private boolean selectTag(View view) {
        boolean selected = false;
        if (((String) view.getTag()) != logInfoType) {
            selected = true;
            // When an icon is clicked, it gets the clicked image and its tag is stored. When a
            // label is clicked, no icon matches, so every icon is reset here and the chain below
            // highlights the label's icon.
            for (ImageView iconView : tagIcons) {
                if (iconView == view) {
                    iconView.setImageResource(ResourceUtil.getDrawableId(context, "unlock_term_clicked"));
                    logInfoType = (String) iconView.getTag();
                } else {
                    iconView.setImageResource(ResourceUtil.getDrawableId(context, "unlock_term_unclicked"));
                }
            }
            if (failedOrderText == view) {
                failedOrderIcon.setImageResource(ResourceUtil.getDrawableId(context, "unlock_term_clicked"));
                // toString on a String tag returns the same constant instance, so the reference
                // check at the top keeps working.
                logInfoType = failedOrderIcon.getTag().toString();
            } else if (networkText == view) {
                networkIcon.setImageResource(ResourceUtil.getDrawableId(context, "unlock_term_clicked"));
                logInfoType = networkIcon.getTag().toString();
            } else if (abnormalText == view) {
                abnormalIcon.setImageResource(ResourceUtil.getDrawableId(context, "unlock_term_clicked"));
                logInfoType = abnormalIcon.getTag().toString();
            }
            Logger.logDebugTagged("LogInfo", "LogInfoType -> " + logInfoType);
        }
        return selected;
    }

    /**
     * Copies up to three entries, starting at the entry that sits at the top of the visible scroll
     * area.
     */
    private void copySelectedText() {
        final Layout layout = logTextView.getLayout();
        int scrollY = scrollView.getScrollY();
        // 根据滚动距离求出logTextView中内容显示区域的第一行行数。
        int startLine = layout.getLineForVertical(scrollY);
        int linesPerEntry = 4;
        if (orderCount > 0) {
            // This is an average. For example, 3 orders over 10 lines give (10 - 1) / 3 = 3 lines
            // per entry, and the trailing line break is the one left over.
            linesPerEntry = (logTextView.getLineCount() - 1) / orderCount;
        }
        if (startLine > 0) {
            startLine -= startLine % linesPerEntry;
        }
        Logger.logDebugTagged("LogInfo", "son_line_num = " + linesPerEntry);
        // 求出第一行的字符坐标。
        final int start = layout.getOffsetForHorizontal(startLine, 0);
        // This is the last line of the third entry: 6 + 3 * 3 - 1 = 14. It is clamped to the last
        // line that exists, so 14 becomes 9 when there are 10 lines.
        final int goalLine = startLine + linesPerEntry * 3 - 1;
        int end = layout.getOffsetForHorizontal(goalLine >= logTextView.getLineCount()
                ? (logTextView.getLineCount() - 1) : (goalLine), logTextView.getWidth());
        final String textContent = logTextView.getText().subSequence(start, end).toString();

        Logger.logDebugTagged("LogInfo", "Other TextContent -> " + textContent);

        // The report is throttled on its own and sent before the clipboard write, whether or not
        // that write succeeds.
        if (shouldReportCopy()) {
            ReportHelper.reportLogInfo(context, logInfoType, textContent);
        }

        if (copyToClipboard(textContent)) {
            ToastUtil.showResToast(context, "unlock_copy_info_success");
        } else {
            ToastUtil.showResToast(context, "unlock_copy_info_fail");
        }
    }

    /**
     * Returns false if getting the clipboard service or setting its text throws; the caller then
     * shows the failure toast.
     */
    private boolean copyToClipboard(String text) {
        boolean isCopySuccess = true;
        try {
            //得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cmb.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
            isCopySuccess = false;
        }
        return isCopySuccess;
    }

    @Override
    protected void saveInput() {
    }

    @Override
    protected void restoreState() {
        // This is skipped when initViews has not yet built tagIcons.
        if (tagIcons != null && tagIcons.length >= 1) {
            // The views are new after each initViews, so the default tab is filled even if it was
            // the one selected before.
            logInfoType = "";
            // The first icon in tagIcons, the Google orders icon, is the default tab.
            ImageView iconView = tagIcons[0];
            if (failedOrderIcon == iconView) {
                showGoogleOrders(iconView);
            } else if (networkIcon == iconView) {
                showNetworkStateEmpty(iconView);
            } else if (abnormalIcon == iconView) {
                showAbnormalErrorEmpty(iconView);
            }
        }
    }

    @Override
    protected void cancelRequest() {
    }

    // Reports a copy at most once every 10 seconds
    private boolean shouldReportCopy() {
        boolean should = false;
        long interval = 10 * 1000;
        // For example, with lastCopyTime 0 and uptime 25000, 10000 < 25000, so the copy is
        // reported and 25000 is stored. A copy at 30000 fails the check, because 35000 is not
        // below 30000. Uptime does not count deep sleep.
        if (lastCopyTime + interval < SystemClock.uptimeMillis()) {
            lastCopyTime = SystemClock.uptimeMillis();
            should = true;
        } else {
            Logger.logErrorTagged("LogInfo", "isCopyReportClicks -> " + should);
        }
        return should;
    }

}
