/*
 * Shows a payment web page inside a dialog, using a main WebView plus a second WebView that
 * receives any window the page opens, with a title bar whose back button and visibility follow the
 * visible view and its URL. initViews builds a shared WebViewClient, then the title bar and both
 * views, and loads the pay link. The client hands some payment and SMS links to outside apps and
 * replaces network failures with a bundled error page in the device language. Pages in the main
 * view reach back through a JavaScript bridge, which reports success, failure or cancel to the
 * caller's callback only while a page of the pay link's own site is showing. Back presses step
 * back through the visible view and then cancel, and destroy tears both views down.
 */
package com.belvilio.sdk.view.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.view.dialog.ThirdPayDialog;
import com.belvilio.sdk.view.widget.UnlockTitleView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web 支付弹窗
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebThirdPayLayout extends BaseLayout {
    private final String tag = "WebNewDialog";

    /**
     * Hosts the layout: initViews sets its content view, and every child view here is found
     * through it.
     */
    private ThirdPayDialog dialog;
    private UnlockTitleView titleView;
    private WebView webView;
    /**
     * Receives pages that the main view opens as new windows; it is shown only between
     * switchToChildWebView and switchToMainWebView.
     */
    private WebView childWebView;
    /**
     * One client shared by both views, so its callbacks tell the views apart by comparing or
     * tagging the view they get.
     */
    private WebViewClient webViewClient;
    /**
     * Kept so onPageStarted can update the page URL that the bridge checks.
     */
    private JSInterface jsInterface;
    /**
     * The pay link: it is loaded first, reloaded on request, and is the site the bridge compares
     * pages against.
     */
    private String url;
    private UnlockInterface.Callback<String> callback;
    /**
     * Resource ids are looked up by name once and cached, with 0 meaning not yet looked up.
     */
    private int layoutId;
    private int titleViewId;
    private int webViewId;
    private int childWebViewId;

    /**
     * Only stores references; the views are built in initViews.
     */
    public WebThirdPayLayout(ThirdPayDialog dialog, Activity activity, String url, UnlockInterface.Callback<String> callback) {
        super(activity);
        this.dialog = dialog;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void initViews() {
        Logger.logInfo("WebThirdPayLayout -> initView()");
        if (layoutId == 0) {
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_webthirdpay");
        }
        dialog.setContentView(layoutId);
        dialog.setCancelable(true);
        // Order matters: the client must exist before both views take it, and titleView must exist
        // before initWebView passes it to the bridge.
        initWebViewClient();
        initTitleView();
        initWebView();
        initChildWebView();
        // 恢复 WebView 之前已暂停的所有布局定时器
        webView.resumeTimers();
        // WebView timers are process-wide, so this undoes the pauseTimers call that destroyWebView
        // makes when an earlier dialog closes.
        childWebView.resumeTimers();
        //加载链接
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    private void initTitleView() {
        if (titleViewId == 0) {
            titleViewId = ResourceUtil.getViewId(appContext, "webthirdpay_titleview");
        }
        titleView = dialog.findViewById(titleViewId);
        // Starts hidden; updateTitleVisibility at the end of this method decides whether it shows.
        titleView.setVisibility(View.GONE);
        titleView.setTitleContent("");
        titleView.setOnIvRightClickListener(new UnlockTitleView.OnIvRightClickListener() {
            @Override
            public void onIvClick(View view) {
                if (dialog != null) {
                    Logger.logInfoTagged(tag, "Dialog Title dismiss");
                    dialog.dismiss();
                }
            }
        });
        // Goes back in whichever view is visible; onPageFinished refreshes the title again once
        // the earlier page has loaded.
        titleView.setOnIvLeftClickListener(new UnlockTitleView.OnIvLeftClickListener() {
            @Override
            public void onIvClick(View view) {
                if (childWebView != null && childWebView.getVisibility() == View.VISIBLE) {
                    Logger.logDebugTagged(tag, "WebViewChild Dialog Title goBack");
                    if (childWebView.canGoBack()) {
                        childWebView.goBack();
                    }
                    Logger.logDebugTagged(tag, "WebViewChild getUrl = " + childWebView.getUrl());
                    Logger.logDebugTagged(tag, "WebViewChild getOriginalUrl = " + childWebView.getOriginalUrl());
                    updateTitleVisibility(childWebView.getOriginalUrl());
                } else if (webView != null) {
                    Logger.logDebugTagged(tag, "WebView Dialog Title goBack");
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    Logger.logDebugTagged(tag, "WebView getUrl = " + webView.getUrl());
                    Logger.logDebugTagged(tag, "WebView getOriginalUrl = " + webView.getOriginalUrl());
                    updateTitleVisibility(webView.getOriginalUrl());
                }
            }
        });
        // Sets the title state from the pay link before the first page has loaded.
        updateTitleVisibility(url);
    }

    private void initWebView() {
        if (webViewId == 0) {
            webViewId = ResourceUtil.getViewId(appContext, "webthirdpay_webview");
        }
        webView = dialog.findViewById(webViewId);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        jsInterface = new JSInterface(activity, dialog, titleView, webView, url, callback);
        // The bridge is exposed to page scripts as the object unlocksdk on the main view only, so
        // pages in the child view cannot call it.
        webView.addJavascriptInterface(jsInterface, "unlocksdk");
        // Both multiple-window settings are needed for onCreateWindow below to be called when a
        // page opens a new window.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    Logger.logError("progress = " + newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onClose();
                super.onReceivedTitle(view, title);
                // Below Android M, error pages are detected from the title text, checked in this
                // order: "404 Not Found" loads the 404 page, "Error 500" loads the 500 page, and
                // "Server Error" loads the 404 page.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404")) {
                        loadErrorPage("404");
                    } else if (title.contains("500")) {
                        loadErrorPage("500");
                    } else if (title.contains("Error")) {
                        loadErrorPage("404");
                    }
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Logger.logDebugTagged(tag, "onCreateWindow isDialog = " + isDialog + " isUserGesture = " + isUserGesture + " Message = " + resultMsg.toString());
                // For a normal window, the child view is handed back through the transport, and
                // sending the message makes WebView load the new window's content into it before
                // it is shown.
                if (!isDialog && childWebView != null) {
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(childWebView);
                    resultMsg.sendToTarget();
                    switchToChildWebView();
                    return true;
                }
                // Dialog windows, or a missing child view, fall back to the default, which does
                // not open a window.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                Logger.logDebugTagged(tag, "onCloseWindow");
            }
        });

    }

    /**
     * The child gets JavaScript but no bridge and no multiple-window support, so a window its page
     * opens loads in the child itself.
     */
    private void initChildWebView() {
        if (childWebViewId == 0) {
            childWebViewId = ResourceUtil.getViewId(appContext, "webthirdpay_webview_child");
        }
        childWebView = dialog.findViewById(childWebViewId);
        childWebView.setHorizontalScrollBarEnabled(false);
        childWebView.getSettings().setUseWideViewPort(true);
        childWebView.getSettings().setLoadWithOverviewMode(true);
        childWebView.getSettings().setJavaScriptEnabled(true);
        childWebView.setWebViewClient(webViewClient);
        childWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // Close the sub window.
                switchToMainWebView();
            }
        });
    }

    private void switchToChildWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (childWebView != null) {
            childWebView.setVisibility(View.VISIBLE);
        }
        // Right after onCreateWindow the child may have no URL yet; the empty value becomes a
        // placeholder, so the title shows.
        updateTitleVisibility(childWebView.getOriginalUrl());
    }

    private void switchToMainWebView() {
        if (childWebView != null) {
            childWebView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        updateTitleVisibility(webView.getOriginalUrl());
    }

    /**
     * Sets the left back button and the title bar's visibility for the view that is showing; a URL
     * is passed in because the view's own URL can lag a navigation.
     */
    private void updateTitleVisibility(String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            // The placeholder keeps the host checks below working on empty or null input.
            openUrl = "open_url is empty";
        }
        Logger.logWarnTagged(tag, openUrl);
        final String finalOpenUrl = openUrl;
        if (activity != null) {
            // View and WebView calls must run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (titleView != null) {
                        if (childWebView != null && childWebView.getVisibility() == View.VISIBLE) {
                            titleView.setLeftLlVisibility((childWebView.canGoBack() ? View.VISIBLE : View.GONE));
                        } else if (webView != null) {
                            titleView.setLeftLlVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
                        }
                        String[] envs = new String[]{"api.alpha-host.example", "api.beta-host.example", "www.alpha-host.example"};
                        boolean isSecurePage = false;
                        for (String env : envs) {
                            Logger.logDebugTagged(tag, env);
                            if (finalOpenUrl.contains("http://" + env) || finalOpenUrl.contains("https://" + env)) {
                                titleView.setVisibility(View.GONE);
                                isSecurePage = true;
                                break;
                            }
                        }
                        if (!isSecurePage) {
                            titleView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * The error code travels to the bundled page as a query parameter.
     */
    private void loadErrorPage(String errorCode) {
        // 获取当前语言, 加载对应语言的错误页面
        Locale locale = Locale.getDefault();
        // Matches locales with a country, such as "zh_CN" or "zh_TW"; a bare "zh" locale has no
        // underscore and gets the English page.
        if (locale.toString().toLowerCase().contains("zh_")) {
            webView.loadUrl("file:///android_asset/unlock/error_zh.html?error_code=" + errorCode);
        } else {
            webView.loadUrl("file:///android_asset/unlock/error_en.html?error_code=" + errorCode);
        }
    }

    private void reloadUrl() {
        webView.loadUrl(url);
    }

    /**
     * Returns true only when a back step was taken; false leaves the key to the caller, for
     * instance after switching from the child to the main view or after cancelling.
     */
    public boolean onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // 按下的如果是BACK，同时没有重复
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // In the child view, back goes through its history first; at its first page, back
            // returns to the main view.
            if (childWebView != null && childWebView.getVisibility() == View.VISIBLE) {
                if (childWebView.canGoBack()) {
                    // 返回上一个页面
                    Logger.logDebug("mWebViewChild.goBack()");
                    childWebView.goBack();
                    updateTitleVisibility(childWebView.getOriginalUrl());
                    isConsume = true;
                } else {
                    switchToMainWebView();
                }
            } else if (webView.canGoBack()) {
                // 返回上一个页面
                Logger.logDebug("mWebView.goBack()");
                webView.goBack();
                updateTitleVisibility(webView.getOriginalUrl());
                isConsume = true;
            } else {
                // At the first page of the main view, the payment is reported as cancelled and the
                // cache is cleared.
                Logger.logDebug("mWebView not goBack()");
                if (callback != null) {
                    callback.onCancel();
                }
                // 清除缓存
                webView.clearCache(true);
            }
        }
        return isConsume;
    }

    /**
     * The child view is torn down first, then the main view.
     */
    public void destroy() {
        Logger.logInfo("WebThirdPayLayout -> destroy()");
        destroyWebView(childWebView);
        destroyWebView(webView);
    }

    /**
     * The bridge is removed before the blank page loads, so no page can call it during teardown;
     * pauseTimers also pauses every other WebView in the process until resumeTimers runs.
     */
    private void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.removeJavascriptInterface("unlocksdk");
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.pauseTimers();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * These BaseLayout hooks are left empty; this layout makes no presenter requests and keeps no
     * input.
     */
    @Override
    protected void bindPresenter() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void saveInput() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void cancelRequest() {

    }

    @Override
    public void onError(int requestCode, SdkError error) {

    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {

    }


    /**
     * Built once and shared by both views; every case that loads the error page loads it into the
     * main view.
     */
    private void initWebViewClient() {
        webViewClient = new WebViewClient() {

            // Returns true when the link was handed to another app, so WebView does not load it;
            // false lets WebView load it as usual.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("view = " + view.getTag() + " shouldOverrideUrlLoading -> " + url);
                boolean isApp = true;
                // Links to this payment host open outside the dialog, through any app that handles
                // the URL.
                if (url.startsWith("https://web-pay.line.me")) {
                    Logger.logInfo("shouldOverrideUrlLoading startsWith -> https://web-pay.line.me");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                } else if (url.startsWith("gojek://")) {
                    Logger.logInfo("shouldOverrideUrlLoading startsWith -> gojek://");
                    Intent goJekIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    view.getContext().startActivity(goJekIntent);
                } else if (url.startsWith("sms")) {
                    Logger.logInfo("shouldOverrideUrlLoading startsWith -> sms");
                    try {
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        smsIntent.setType("vnd.android-dir/mms-sms");
                        smsIntent.setData(Uri.parse(url));
                        view.getContext().startActivity(smsIntent);
                    } catch (ActivityNotFoundException ex) {
                        ToastUtil.showResToastWithDuration(activity, "unlock_sms_empty", true);
                        if (view.getTag().toString().contains("child")) {
                            childWebView.goBack();
                        } else {
                            webView.goBack();
                        }
                        updateTitleVisibility(url);
                    }
                } else {
                    isApp = false;
                }
                return isApp;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.logError("view = " + view.getTag() + " onPageStarted()");
                // Only pages of the main view update the bridge's page URL; pages in the child
                // view never change it.
                if (view == webView && jsInterface != null) {
                    jsInterface.pageUrl = url;
                }
                onOpen();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logError("view = " + view.getTag() + " onPageFinished() url = " + url);
                // This is where the title catches up after a back step or a new page.
                updateTitleVisibility(url);
                onClose();
            }

            // HTTP error statuses are only logged; no error page is loaded for them.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.logError("view = " + view.getTag() + " onReceivedHttpError"
                        + " request -> [ url = " + request.getUrl()
                        + " isForMainFrame = " + request.isForMainFrame()
                        + " hasGesture = " + request.hasGesture()
                        + " ] response -> [ StatusCode = " + errorResponse.getStatusCode()
                        + " MimeType = " + errorResponse.getMimeType()
                        + " ReasonPhrase = " + errorResponse.getReasonPhrase()
                        + " Encoding = " + errorResponse.getEncoding()
                        + " ]");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.logError("view = " + view.getTag() + " onReceivedError"
                        + " request -> [ url = " + request.getUrl()
                        + " isForMainFrame = " + request.isForMainFrame()
                        + " hasGesture = " + request.hasGesture()
                        + " ] error -> [ ErrorCode = " + error.getErrorCode()
                        + " Description = " + error.getDescription()
                        + " ]");
                // Acts only on failures of the main frame above Android M; failures of images or
                // scripts are ignored. For ERROR_HOST_LOOKUP, the error page is loaded with that
                // constant's value as error_code.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && request.isForMainFrame()) {
                    int errorCode = error.getErrorCode();
                    switch (errorCode) {
                        case ERROR_TIMEOUT:
                        case ERROR_CONNECT:
                        case ERROR_PROXY_AUTHENTICATION:
                        case ERROR_HOST_LOOKUP:
                            loadErrorPage(errorCode + "");
                            break;
                        default:
                            break;
                    }
                }
            }

            // The older overload, with an int code, handles the same four codes without the
            // version or frame checks.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logError("view = " + view.getTag() + " onReceivedError"
                        + " errorCode = " + errorCode
                        + " description = " + description
                        + " failingUrl = " + failingUrl
                );
                switch (errorCode) {
                    case ERROR_TIMEOUT:
                    case ERROR_CONNECT:
                    case ERROR_PROXY_AUTHENTICATION:
                    case ERROR_HOST_LOOKUP:
                        loadErrorPage(errorCode + "");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Static, so it holds its own references to the dialog and views; its methods are called from
     * page scripts on a WebView background thread, so WebView calls are posted to the UI thread.
     */
    public static class JSInterface {
        SdkError error = SDKConstants.NULL_ERR;
        Activity activity;
        ThirdPayDialog dialog;
        UnlockTitleView titleView;
        WebView webView;
        String url;
        // 设置回调接口
        UnlockInterface.Callback<String> callback;
        // The page the WebView shows: its first link, then each page as it starts
        volatile String pageUrl;

        public JSInterface(Activity activity, ThirdPayDialog dialog, UnlockTitleView titleView, WebView webView, String url, UnlockInterface.Callback<String> callback) {
            super();
            this.activity = activity;
            this.dialog = dialog;
            this.titleView = titleView;
            this.webView = webView;
            this.url = url;
            this.callback = callback;
            // Starts as the pay link, so the check passes before the first onPageStarted.
            this.pageUrl = url;
        }

        /**
         * Only a page of the pay link's own site, or the SDK's error page, may close the dialog, load
         * links or report the payment.
         */
        private boolean isPayPage() {
            // Checked by every bridge method except this one and isPageOfSite, before any other
            // action.
            return isPageOfSite(pageUrl, url);
        }

        /**
         * True for a page of the site's scheme and host, or for the SDK's own error page.
         */
        public static boolean isPageOfSite(String page, String site) {
            // A null page or site never matches.
            if (page == null || site == null) {
                return false;
            }
            Uri pageUri = Uri.parse(page), siteUri = Uri.parse(site);
            return page.startsWith("file:///android_asset/unlock/")
                    || (pageUri.getScheme() != null && pageUri.getScheme().equalsIgnoreCase(siteUri.getScheme())
                    && pageUri.getAuthority() != null && pageUri.getAuthority().equalsIgnoreCase(siteUri.getAuthority()));
        }

        @JavascriptInterface
        public void webview_close() {
            Logger.logError("webview_close JSInterface new");
            if (!isPayPage()) return;
            dialog.dismiss();
        }

        @JavascriptInterface
        public void webview_goback() {
            Logger.logError("webview_goback JSInterface new");
            // Goes back in the main view and sets the back button from what remains of its
            // history.
            if (!isPayPage()) return;
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                        // 根据mWebView当前的情况，看是否可以后退，如果不可以在标题中不显示返回button
                        if (titleView != null && webView != null)
                            titleView.setLeftLlVisibility((webView.canGoBack() ? View.VISIBLE : View.GONE));
                    }
                });
        }

        @JavascriptInterface
        public void webview_reload_link() {
            Logger.logError("webview_reload_link JSInterface new");
            if (!isPayPage()) return;
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the pay link, for instance from the bundled error page.
                        webView.loadUrl(url);
                    }
                });
        }

        @JavascriptInterface
        public void webview_reload_newlink(final String newUrl) {
            Logger.logError("webview_reload_newlink JSInterface new new_url = " + newUrl);
            if (!isPayPage()) return;
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any URL is loaded; once it starts, pageUrl becomes it, so a page from
                        // another site loses access to the bridge.
                        webView.loadUrl(newUrl);
                    }
                });
        }

        @JavascriptInterface
        public void webview_pay_success() {
            Logger.logError("webview_pay_success JSInterface new");
            if (!isPayPage()) return;
            if (callback != null) {
                // The result passed to the caller is the JSON text {"pay_type":"web"}.
                JSONObject json = new JSONObject();
                try {
                    json.put("pay_type", "web");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(json.toString());
            }
        }

        @JavascriptInterface
        public void webview_pay_fail(int code, String resp) {
            Logger.logError("webview_pay_fail JSInterface new");
            if (!isPayPage()) return;
            if (callback != null) {
                // The page's code and response text go to the caller unchanged.
                callback.onFail(code, resp);
            }
        }

        @JavascriptInterface
        public void webview_pay_cancel() {
            Logger.logError("webview_pay_cancel JSInterface new");
            if (!isPayPage()) return;
            if (callback != null) {
                // Reports the same cancel as a back press at the first page of the main view.
                callback.onCancel();
            }
        }
    }
}
