/*
 * Wraps the Facebook SDK behind one lazily created shared instance that handles initialization,
 * app-event logging, login, sharing, invites and page likes. Event and purchase calls go straight
 * to AppEventsLogger. Login, share, invite and like calls store the caller's callback in
 * FbCallbackRegistry first and then start FbUtilActivity, which runs the Facebook flow. Before
 * registering, the first shareLink, appInvite or likePage call on the instance logs out of
 * Facebook unless the stored login type is "2"; later calls skip that check.
 */
package com.belvilio.sdk.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.constants.SdkConstants;
import com.belvilio.sdk.facebook.registry.FbCallbackRegistry;
import com.belvilio.sdk.facebook.model.AppInviteResult;
import com.belvilio.sdk.facebook.model.LikeResult;
import com.belvilio.sdk.facebook.model.ShareResult;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.storage.AccountStore;
import com.belvilio.sdk.util.AppUtils;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.ToastUtil;

import java.util.Currency;

/**
 * Instructions For Using App Links:
 * 1). In your Application class, overide onCreate() to activate Facebook Analytics:
 *
 *  public void onCreate() {
 *      super.onCreate();
 *      FacebookSdkManager.getInstance().init(this);
 *  }
 * 2). In your Activity class, in onCreate(), check whether the Activity was launched by an App Link:
 *
 * public void onCreate(Bundle savedInstanceState) {
 *  super.onCreate(savedInstanceState);
 *  ...
 *  FacebookSdkManager.getInstance().handleAppLinks(this);
 */
public class FacebookSdkManager {
    public static final String TAG = "FacebookApi";

    //访问Facebook的单例对象
    private static FacebookSdkManager instance = null;

    /**
     * Custom event name that logPurchase logs next to the standard purchased event, so each
     * purchase produces both events with the same value and parameters.
     */
    private final String payInSdkEventName;

    /**
     * Starts true and is cleared by the first ensureFreshSession call, so the logout check runs
     * once for this instance.
     */
    private boolean needsSessionCheck;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static FacebookSdkManager getInstance() {
        if (instance == null) {

            synchronized (FacebookSdkManager.class) {

                if (instance == null) {

                    instance = new FacebookSdkManager();
                }
            }
        }

        return instance;
    }

    private FacebookSdkManager() {
        payInSdkEventName = "pay_in_sdk";
        needsSessionCheck = true;

    }

    /**
     * 初始化Facebook Application：激活消息追踪功能
     */
    public void init(Application application) {
        Logger.logDebugTagged(TAG, "init - activateApp() called, TID = " + Thread.currentThread().getId());
        // Initializes the Facebook SDK before activateApp and the loggers used elsewhere in this
        // class rely on it.
        FacebookSdk.sdkInitialize(application);
        // 激活统计
        AppEventsLogger.activateApp(application);
    }

    /**
     * 使用Context初始化Facebook SDK
     */
    @Deprecated
    public void initWithContext(Context context) {
        Logger.logDebugTagged(TAG, "init - context() called, TID = " + Thread.currentThread().getId());
        FacebookSdk.sdkInitialize(context);
    }

    /**
     * 从App Link跳转过来处理URL，用于处理Facebook分享链接，点击之后跳转到App的事件
     */
    public void handleAppLinks(Activity activity) {
        Intent intent = activity.getIntent();
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, intent);
        // A target URL in the launching intent is only logged. Otherwise a deferred App Link
        // lookup is started, and the handler below does nothing with its result.
        if (targetUrl != null) {
            Logger.logDebug("Unlock FacebookApi.onCreate() App Link Target URL: " + targetUrl.toString());
        } else {
            AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkData.CompletionHandler() {

                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                }

            });
        }
    }

    /**
     * 消息追踪 - onResume()
     */
    public void onResume(Activity activity) {
        Logger.logDebugTagged(TAG, "onResume()");
    }

    /**
     * 消息追踪 - onStop()
     */
    public void onStop(Activity activity) {
        Logger.logDebugTagged(TAG, "onStop()");
        // Passes the stop on to AppEventsLogger; onResume above only logs and makes no Facebook
        // call.
        AppEventsLogger.onContextStop();
    }

    /**
     * 消息追踪 - logEvent()
     */
    public void logEvent(Context context, String event_name, double value_to_sum, Bundle params) {
        logEventInternal(context, event_name, value_to_sum, params);
    }


    private void logEventInternal(Context context, String event_name, double value_to_sum, Bundle params) {
        // A null context or event name drops the event without any error. A null params is passed
        // to the logger as it is.
        if (context != null && event_name != null) {
            AppEventsLogger.newLogger(context).logEvent(event_name, value_to_sum, params);
            Logger.logInfoTagged(TAG, "eventsLogger event_name = " + event_name + " value_to_sum = " + value_to_sum);
        }
    }

    /**
     * 消息追踪 - logPurchase()
     */
    public void logPurchase(Context context, double value_to_sum, Currency currency, Bundle params) {
        // Nothing is logged when context or currency is null. The currency code is written into
        // params, or into a new Bundle if none was given, so a caller's Bundle is changed in
        // place. Example: 4.99 with USD logs pay_in_sdk and then the purchased event, both with
        // value 4.99 and currency USD.
        if (context != null && currency != null) {
            if (params == null) {
                params = new Bundle();
            }
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());

            //connect to pay_in_sdk
            logEventInternal(context, payInSdkEventName, value_to_sum, params);

            //purchase
            AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, value_to_sum, params);

            Logger.logInfoTagged(TAG, "eventsLogger_" + "PURCHASED"
                    + " event_name = " + AppEventsConstants.EVENT_NAME_PURCHASED
                    + " value_to_sum = " + value_to_sum);
        }
    }


    /**
     * 登录 - 显式请求授权
     */
    public void login(final Context context,
                      final SDKConstants.SdkCallback<AccessToken> callback) {
        loginInternal(context, callback, false);
    }

    /**
     * 静默登录 - 没授权就回调错误，由业务方决定要不要走Login流程
     */
    public void loginSilently(Context context,
                              SDKConstants.SdkCallback<AccessToken> callback) {
        loginInternal(context, callback, true);
    }

    private void loginInternal(Context context,
                               SDKConstants.SdkCallback<AccessToken> callback,
                               boolean isLoginSilently) {

        // A cached token counts as logged in here unless it has expired.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached, unexpired token is returned at once on the caller's thread, and no activity is
        // started. A missing or expired token takes the else branch.
        if (accessToken != null && !accessToken.isExpired()) {
            Logger.logDebugTagged(TAG, "Facebook AccessToken:" + "Login()");
            callback.onSuccess(accessToken);
        } else {
            Logger.logErrorTagged(TAG, "Facebook AccessToken:" + "Login()" +" Null");

            // Silent mode never shows UI and reports FB_LOGIN_AUTHORIZED_ERR instead. Otherwise
            // the callback is registered before FbUtilActivity starts, so it is already in place
            // when the login completes; an empty permission array is passed.
            if (isLoginSilently) {
                callback.onError(SDKConstants.FB_LOGIN_AUTHORIZED_ERR);
            } else {
                FbCallbackRegistry.getInstance().setLoginCallback(callback);
                FbUtilActivity.login(context, new String[]{});
            }
        }
    }

    /**
     * 分享网页链接
     */
    public void shareLink(Context context, String linkContentTitle, String linkContentUrl,
                           String description, String linkImageUrl,
                           SDKConstants.SdkCallback<ShareResult> callback) {
        Logger.logDebugTagged(TAG, "shareLink() called, TID = " + Thread.currentThread().getId());
        Logger.logDebugTagged(TAG, "linkContentUrl = " + linkContentUrl);
        // Runs before the callback is registered and the activity is started, so any logout it
        // performs happens first.
        ensureFreshSession(context);
        FbCallbackRegistry.getInstance().setShareLinkCallback(callback);
        FbUtilActivity.shareLink(context, linkContentTitle, linkContentUrl, description, linkImageUrl);
    }

    /**
     * 分享图片
     */
    public void sharePhoto(Context context, Bitmap bitmap, String linkContentUrl,
                            SDKConstants.SdkCallback<ShareResult> callback) {

        Logger.logDebugTagged(TAG, "sharePhoto() called, TID = " + Thread.currentThread().getId());

        // Photo sharing needs the native Facebook app; without it, a toast is shown and the
        // callback gets an error.
        if (AppUtils.isPackageInstalled(context, "com.facebook.katana")) {
            // Photo shares reuse the share-link callback registration; FbUtilActivity reads it
            // back from there to report a missing bitmap.
            FbCallbackRegistry.getInstance().setShareLinkCallback(callback);
            FbUtilActivity.sharePhoto(context, bitmap, linkContentUrl);
        } else {
            ToastUtil.showResToast(context, "unlock_facebook_uninstall");
            callback.onError(new SdkError(SdkConstants.ErrorCodes.ERROR_GENERIC, "Facebook is not installed."));
        }
    }

    /**
     * 邀请好友
     */
    public void appInvite(Context context, String inviteLinkUrl, String inviteImgUrl,
                           String promotionText, String promotionCode,
                           SDKConstants.SdkCallback<AppInviteResult> callback) {
        Logger.logDebugTagged(TAG, "appInvite() called, TID = " + Thread.currentThread().getId());
        Logger.logDebugTagged(TAG, "inviteAppLinkUrl = " + inviteLinkUrl + ", invitePreviewImageUrl = " + inviteImgUrl);
        ensureFreshSession(context);
        FbCallbackRegistry.getInstance().setAppInviteCallback(callback);
        FbUtilActivity.appInvite(context, inviteLinkUrl, inviteImgUrl, promotionText, promotionCode);
    }

    /**
     * 喜欢
     */
    public void likePage(Context context, String likePageUrl,
                          SDKConstants.SdkCallback<LikeResult> callback) {
        Logger.logDebugTagged(TAG, "likePage() called, TID = " + Thread.currentThread().getId());
        ensureFreshSession(context);
        FbCallbackRegistry.getInstance().setLikePageCallback(callback);
        FbUtilActivity.likePage(context, likePageUrl);
    }

    /**
     * 是否登录
     */
    public boolean isLoggedIn() {
        Logger.logDebugTagged(TAG, "isLogin() called, TID = " + Thread.currentThread().getId());
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // Requires a token, a cached profile and an unexpired token. Unlike loginInternal, a valid
        // token with no current Profile counts as not logged in here.
        return !(accessToken == null || profile == null) && !accessToken.isExpired();

    }

    /**
     * 注销登录
     */
    public void logOut() {
        Logger.logDebugTagged(TAG, "logOut() called, TID = " + Thread.currentThread().getId());
        LoginManager.getInstance().logOut();
    }

    // 首次调用时，若账号类型不是"2"则先注销Facebook登录
    private void ensureFreshSession(Context context) {
        if (needsSessionCheck) {
            // The "" + prefix turns whatever getLoginType returns into a String so it can be
            // compared with "2". Any other value triggers a logout.
            String loginType = "" + AccountStore.getLoginType(context);
            if (!"2".equals(loginType)) {
                logOut();
            }
            // Cleared even when no logout happened, so the check never runs again for this
            // instance.
            needsSessionCheck = false;
        }
    }
}
