/*
 * Shows a web page full-screen in a dialog and reports payment outcomes from that page to the
 * caller's callback. load stores the callback and has WebViewBuilder inflate the layout, set up
 * the WebView, attach JSInterface as the JavaScript object "unlocksdk" and start loading the URL;
 * show then opens the dialog. The WebViewClient keeps the bridge's pageUrl current, hands some
 * URLs to external apps and loads a bundled error page when loading fails. Bridge methods act only
 * while the current page passes the site check against the first link, and the back key steps
 * through page history before cancelling.
 */
package com.belvilio.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ToastUtil;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.view.layout.WebThirdPayLayout;
import com.belvilio.sdk.view.widget.UnlockTitleView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebDialog extends Dialog {
    private final String tag = "WebDialog";

    private static WebDialog instance = null;
    private Activity activity = null;
    /**
     * Replaced by each load call. It receives success, failure and cancel from the page bridge,
     * and cancel from the back key.
     */
    private UnlockInterface.Callback<String> callback;

    private WebDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "unlock_splashdialog_style"));
        this.activity = activity;
    }

    /**
     * Returns the shared dialog. A live instance keeps its original Activity even when another is
     * passed, and below API 17 a destroyed one is not replaced.
     */
    public static WebDialog getInstance(Activity activity) {
        // A dialog whose Activity is destroyed can no longer show; one for the Activity given takes its place.
        if (instance != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && instance.activity.isDestroyed()) {
            instance = null;
        }
        if (instance == null) {
            synchronized (WebDialog.class) {
                if (instance == null) {
                    instance = new WebDialog(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Each call inflates and sets a new content view with a new WebView, so the earlier page and
     * its history are dropped; show still has to be called to display it.
     */
    public WebDialog load(String url, UnlockInterface.Callback<String> callback) {
        this.callback = callback;
        new WebViewBuilder(url).build();

        return this;
    }

    @Override
    public void show() {
        super.show();

        // Once the window exists, its layout params are set to fill the screen on every show.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    /**
     * Page JavaScript calls these methods on a thread other than the UI thread, so each step that
     * touches the WebView is posted with runOnUiThread.
     */
    public class JSInterface {

        int loadMode = 2;
        // WebView
        WebView webView;
        // defaultErr
        SdkError defaultError = SDKConstants.NULL_ERR;
        // 首次链接
        String homeUrl = null;
        // The page the WebView shows: its first link, then each page as it starts
        volatile String pageUrl;

        /**
         * pageUrl starts at the first link, so calls made during the first load are checked
         * against that link.
         */
        public JSInterface(WebView webView, String homeUrl) {
            this.webView = webView;
            this.homeUrl = homeUrl;
            this.pageUrl = homeUrl;
        }

        /**
         * Only a page of the first link's own site, or the SDK's error page, may use this bridge.
         */
        private boolean isHomeSite() {
            return WebThirdPayLayout.JSInterface.isPageOfSite(pageUrl, homeUrl);
        }

        /**
         * H5通知 关闭WebView
         */
        @JavascriptInterface
        public void webview_close() {
            Logger.logDebugTagged(tag, "JSInterface : webview_close ");
            // Ignored unless the current page passes the site check, as in every bridge method
            // below.
            if (!isHomeSite()) return;
            WebDialog.this.dismiss();
        }

        /**
         * H5通知 返回上一级
         */
        @JavascriptInterface
        public void webview_goback() {
            Logger.logDebugTagged(tag, "JSInterface : webview_goback");
            if (!isHomeSite()) return;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                    }
                });
            }
        }

        /**
         * H5通知 跳转首次链接
         */
        @JavascriptInterface
        public void webview_reload_link() {
            Logger.logDebugTagged(tag, "JSInterface : webview_reload_link ");
            if (!isHomeSite()) return;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loading the first link again also resets pageUrl once onPageStarted
                        // fires.
                        webView.loadUrl(homeUrl);
                    }
                });
            }
        }

        /**
         * Loads whatever URL the page passes. Once that page starts, pageUrl follows it, so later
         * bridge calls are checked against the new page.
         */
        @JavascriptInterface
        public void webview_reload_newlink(final String newUrl) {
            Logger.logDebugTagged(tag, "JSInterface : webview_reload_newlink new_url = " + newUrl);
            if (!isHomeSite()) return;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(newUrl);
                    }
                });
            }
        }

        @JavascriptInterface
        public void webview_pay_success() {
            Logger.logDebugTagged(tag, "JSInterface : webview_pay_success ");
            if (!isHomeSite()) return;
            if (callback != null) {
                // The success payload is the JSON text {"pay_type":"web"}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pay_type", "web");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(jsonObject.toString());
            }
        }

        @JavascriptInterface
        public void webview_pay_fail(int code, String msg) {
            Logger.logDebugTagged(tag, "JSInterface : webview_pay_fail ");
            if (!isHomeSite()) return;
            if (callback != null) {
                // The page's code and message are passed on unchanged.
                callback.onFail(code, msg);
            }
        }

        @JavascriptInterface
        public void webview_pay_cancel() {
            Logger.logDebugTagged(tag, "JSInterface : webview_pay_cancel ");
            if (!isHomeSite()) return;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * Holds the views of one load; every load call builds a new one, and the title is always
     * empty.
     */
    private class WebViewBuilder {
        private UnlockTitleView titleView;
        private WebView webView;
        private ProgressBar progressBar;
        private String title;
        private String url;

        public WebViewBuilder(String url) {
            Logger.logDebugTagged(tag, "WebDialog Builder");
            this.title = "";
            this.url = url;
        }

        public void build() {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View content = inflater.inflate(ResourceUtil.getLayoutId(activity, "unlock_web"), null);
            setContentView(content);
            setCancelable(true);
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts only on the first down event of a back press, so holding the key does
                    // not repeat it. With history it goes back and consumes the key. Without
                    // history it reports cancel, clears the cache and returns false, so the
                    // cancelable dialog handles back and closes.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        if (webView.canGoBack()) {
                            Logger.logDebugTagged(tag, "mWebView.goBack()");
                            webView.goBack();
                            return true;
                        } else {

                            if (WebDialog.this.callback != null) {
                                WebDialog.this.callback.onCancel();
                            }

                            webView.clearCache(true);
                        }
                    }

                    return false;
                }
            });

            titleView = (UnlockTitleView) content.findViewById(ResourceUtil.getViewId(activity, "web_titleview"));
            titleView.setTitleContent(title);
            titleView.setRightLlVisibility(View.INVISIBLE);
            titleView.setOnIvLeftClickListener(new UnlockTitleView.OnIvLeftClickListener() {
                @Override
                public void onIvClick(View view) {
                    if (webView!= null) {
                        webView.goBack();
                    }
                }
            });
            // The title bar is set up but hidden.
            titleView.setVisibility(View.GONE);
            progressBar = (ProgressBar) content.findViewById(ResourceUtil.getViewId(activity, "web_pb"));

            webView = (WebView) content.findViewById(ResourceUtil.getViewId(activity, "web_webview"));
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // JavaScript is needed for the bridge. File access is off, which does not block the
            // bundled android_asset error pages.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // The bridge's home URL is the first link, the reference for every site check.
            final JSInterface bridge = new JSInterface(webView, url);
            webView.addJavascriptInterface(bridge, "unlocksdk");

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.logDebugTagged(tag, "shouldOverrideUrlLoading -> " + url);

                    // Returning true stops the WebView from loading the URL itself; only the two
                    // prefixes below are handled here, and everything else loads in place.
                    boolean handled = true;
                    if (url.startsWith("https://web-pay.line.me")) {

                        // Links under the payment host prefix open in an external app through
                        // ACTION_VIEW.
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(url));
                        view.getContext().startActivity(mIntent);
                    } else if (url.startsWith("sms")) {
                        // sms links go to a messaging app; with none installed, a toast shows and
                        // the page steps back.
                        try {

                            Intent mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.setType("vnd.android-dir/mms-sms");
                            mIntent.setData(Uri.parse(url));
                            view.getContext().startActivity(mIntent);
                        } catch (ActivityNotFoundException e) {

                            ToastUtil.showResToastWithDuration(activity, "unlock_sms_empty", true);
                            webView.goBack();
                        }
                    } else {
                        handled = false;
                    }

                    return handled;
                }


                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Updated as each page starts, so a bridge call from a page the WebView
                    // navigated to is checked against that page rather than the first link.
                    bridge.pageUrl = url;

                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.logDebugTagged(tag, "onPageFinished");

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.logErrorTagged(tag, "onReceivedHttpError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ]"
                            + " response -> [ StatusCode = " + errorResponse.getStatusCode() + " MimeType = " + errorResponse.getMimeType() + " ReasonPhrase = " + errorResponse.getReasonPhrase() + " Encoding = " + errorResponse.getEncoding() + " ]");
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Logger.logErrorTagged(tag, "onReceivedError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ]"
                            + " error -> [ ErrorCode = " + error.getErrorCode() + " Description = " + error.getDescription() + " ]");


                    // Applies only on API levels above 23. Only main-frame failures with the four
                    // network codes below show the error page; other codes and sub-resource
                    // failures are only logged.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && request.isForMainFrame()) {
                        int errorCode = error.getErrorCode();
                        switch (errorCode) {
                            case ERROR_TIMEOUT: // -8
                            case ERROR_CONNECT: // -6
                            case ERROR_PROXY_AUTHENTICATION: // -5
                            case ERROR_HOST_LOOKUP: // -2
                                showErrorPage(errorCode + "");

                                break;
                            default:
                                break;
                        }
                    }
                }


                // Older callback for main-frame load failures; it shows the error page for any
                // code, so host lookup failure -2 becomes error_code=-2.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.logErrorTagged(tag, "onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);


                    showErrorPage(errorCode + "");

                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    // Only logs that loading completed.
                    if (newProgress == 100) {
                        Logger.logInfoTagged(tag, "progress = " + newProgress);

                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Receiving a title also hides the progress bar.
                    progressBar.setVisibility(View.GONE);
                    super.onReceivedTitle(view, title);


                    // Below API 23 the title is checked in this order: "404", then "500", then
                    // "Error". For example, "Error 500" shows 500 and "Server Error" shows 404.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (title.contains("404")) {
                            showErrorPage("404");//Error:404
                        } else if (title.contains("500")) {
                            showErrorPage("500");//Error:500
                        } else if (title.contains("Error")) {
                            showErrorPage("404");//Error:404
                        }
                    }
                }


            });

            webView.loadUrl(url);
        }

        public void showErrorPage(String errorCode) {

            // The page is chosen by the default locale: "zh_CN" lowercases to "zh_cn" and gets the
            // Chinese page, while "en_US" or a bare "zh" with no region gets the English one. The
            // code goes in the error_code query parameter.
            if (Locale.getDefault().toString().toLowerCase().contains("zh_")) {
                webView.loadUrl("file:///android_asset/unlock/error_zh.html?error_code=" + errorCode);
            } else {
                webView.loadUrl("file:///android_asset/unlock/error_en.html?error_code=" + errorCode);
            }
        }
    }
}
