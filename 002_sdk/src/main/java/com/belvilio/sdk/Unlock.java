package com.belvilio.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belvilio.IUnlock;
import com.belvilio.UnlockConstant;
import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;
import com.belvilio.rely.data.UnlockAdjustBean;
import com.belvilio.sdk.ads.UnlockAdsApi;
import com.belvilio.sdk.amazon.AmazonLoginHelper;
import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.facebook.FacebookSdkManager;
import com.belvilio.sdk.facebook.model.AppInviteResult;
import com.belvilio.sdk.facebook.model.LikeResult;
import com.belvilio.sdk.facebook.model.ShareResult;
import com.belvilio.sdk.google.GoogleApiManager;
import com.belvilio.sdk.google.iab.product.GetIabProductsHelper;
import com.belvilio.sdk.media.RecordScreenManager;
import com.belvilio.sdk.model.GameInfo;
import com.belvilio.sdk.model.OpenIdParams;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.model.SessionInfo;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.storage.ActivityTracker;
import com.belvilio.sdk.storage.GameMetaData;
import com.belvilio.sdk.storage.LinkOpener;
import com.belvilio.sdk.storage.ReportHelper;
import com.belvilio.sdk.storage.StorageInitializer;
import com.belvilio.sdk.util.AppUtils;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.sdk.view.dialog.SplashDialog;
import com.belvilio.sdk.wechat.WechatApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unlock SDK entry point implementing {@link IUnlock}.
 */
public class Unlock implements IUnlock {

    private static String TAG = "UnlockI";

    // SDK 的版本
    public static final int SDK_VERSION = 1500;

    /**
     * Printout information
     * @param log  print string information
     */
    private void logInfo(String log) {
        // In a release build, info messages go out at INFO level. In a debug build they are raised
        // to WARN.
        if (!AppUtils.isDebug()) {
            Log.i(TAG, TAG + ":" + log + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
        } else {
            Log.w(TAG, TAG + ":" + log + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
        }
    }

    /**
     * Printout error information
     * @param log  print string information
     */
    private void logError(String log) {

        // Every log line ends with the package version and SDK_VERSION, so logs from different SDK
        // builds can be told apart.
        Log.e(TAG, TAG + ":" + log + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
    }

    /**
     * Printout debug information
     * @param log  print string information
     */
    private void logDebug(String log){
        // In a release build, debug messages go out at DEBUG level. In a debug build they are
        // raised to INFO.
        if (!AppUtils.isDebug()) {
            Log.d(TAG, TAG + ":" + log + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
        } else {
            Log.i(TAG, TAG + ":" + log + " " + UnlockSDK.SDK_VERSION_PACKAGE + " - SDK_VERSION = " + SDK_VERSION);
        }
    }

    /**
     * Called from Application.onCreate; initializes the SDK modules
     * @param app  Application
     */
    public void applicationOnCreate(Application app) {
        // This has to run from Application.onCreate, before any Activity-level method, because the
        // modules below are first set up here.
        logInfo("applicationOnCreate" + " +-");

        // Initialize storage
        StorageInitializer.init(app);

        // Initialize Facebook
        FacebookSdkManager.getInstance().init(app);
        // Initialize Google
        GoogleApiManager.getInstance().initWithApplication(app);
        // Initialize WeChat Api
        WechatApi.getInstance().init(app);

    }

    /**
     * Gets the status code information
     * @param code  The status code
     * @return the message of the SDKConstants error with that code, or an empty string when none has it
     */
    @Override
    public String getStateMsgByCode(int code) {
        logInfo("getStateMsgByCode" + " -> code = " + code);

        try {
            for (java.lang.reflect.Field field : SDKConstants.class.getFields()) {
                Object value = field.get(null);
                if (value instanceof SdkError && ((SdkError) value).getCode() == code) {
                    return ((SdkError) value).getMessage();
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Initialize sdk
     * @param context Current Activity.
     * @param usingFormalServer  true: formal mode; false: debug mode
     */
    @Override
    public void init(Context context, boolean usingFormalServer) {
        logInfo("init" + " -> isFormal = " + usingFormalServer);

        // The debug flag is the inverse of usingFormalServer: passing false switches the SDK to
        // debug mode.
        UnlockSDK.setDebug(!usingFormalServer);
    }

    /**
     * Show Splash of SDK
     * @param activity The current activity
     * @param isLandscape   Whether the screen is horizontal
     * @return  the splash dialog, dismissed after two seconds
     */
    @Override
    public Dialog splash(Activity activity, boolean isLandscape) {
        logInfo("splash" + " -> isLandscape = " + isLandscape);

        // The splash is shown right away and the dialog is returned to the caller while it is
        // still on screen, so the caller may dismiss it earlier.
        final SplashDialog dialog = new SplashDialog(activity, isLandscape, ResourceUtil.getStyleId(activity, "unlock_splashdialog_style"));
        dialog.show();
        // A background thread waits 2000 ms and then dismisses the dialog only if it is still
        // showing, so an early dismiss by the caller does not lead to a second dismiss.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

            }
        }).start();
        return dialog;
    }

    /**
     * Login method
     *
     * @param activity The current activity.
     * @param callback The callback on login.
     */
    @Override
    public void login(Activity activity, final UnlockInterface.Callback<String> callback) {
        logInfo("login");

        // The login dialog is taken from a per-activity instance. The callback is set before show,
        // so a result cannot arrive without one.
        LoginDialog.getInstance(activity).setCallback(callback).show();
    }

    /**
     * Payment method
     *
     * @param activity       The current activity
     * @param money          Trading amount
     * @param money_type     The type of currency that needs to be paid
     * @param game_name      The Game name
     * @param server_id      The Server id
     * @param server_name    The Server name
     * @param role_id        The role id of player
     * @param role_name      The role name of player
     * @param role_Level     The role level of player
     * @param goods_id       Goods ID
     * @param goods_name     Product name
     * @param goods_desc     Product description
     * @param third_goods_id Store product ID
     * @param third_goods_name Store product name
     * @param cp_trade_sn    CP order number
     * @param ext_data       The extensible data
     * @param isGameCurrency Whether to recharge game currency
     * @param callback       The callback on payment
     */
    @Override
    public void pay(Activity activity, String money, String money_type, String game_name, String server_id, String server_name,
                    String role_id, String role_name, String role_Level, String goods_id, String goods_name, String goods_desc,
                    String third_goods_id, String third_goods_name, String cp_trade_sn, String ext_data, boolean isGameCurrency, UnlockInterface.Callback<String> callback) {
        logInfo("pay" + " -> money = " + money + " money_type = " + money_type + " game_name = " + game_name + " server_id = " + server_id
                + " server_name = " + server_name + " role_id = " + role_id + " role_name = " + role_name
                + " role_level = " + role_Level + " goods_id = " + goods_id + " goods_name = " + goods_name
                + " goods_desc = " + goods_desc + " third_goods_id = " + third_goods_id + " third_goods_name = " + third_goods_name
                + " cp_trade_sn = " + cp_trade_sn + " ext_data = " + ext_data + " isGameCurrency = " + isGameCurrency);


        // All payment values are passed unchanged to the Google payment flow, and the callback
        // gets its result from there.
        GoogleApiManager.getInstance().pay(activity, money, money_type, game_name,
                server_id, server_name, role_id, role_name, role_Level,
                goods_id, goods_name, goods_desc, third_goods_id, third_goods_name,
                cp_trade_sn, ext_data, isGameCurrency, callback);
    }

    /**
     * Select a server and report it
     *
     * @param context     Current Activity.
     * @param game_name   Game name
     * @param server_id   server id
     * @param server_name server name
     * @param callback    The callback on report.
     */
    @Override
    public void reportSelectServer(Context context, String game_name, String server_id, String server_name, UnlockInterface.Callback<String> callback) {
        logInfo("reportSelectServer" + " ->  game_name = " + game_name + " server_id = " + server_id + " server_name = " + server_name);

        // Selecting a server stores the game and server values, keeping the role values, and
        // reports the "select" event. Unlike the role reports, it does not start the online helper.
        GameInfo info = GameInfo.getInstance();
        info.setGameInfo(game_name, server_id, server_name, info.getRoleId(), info.getRoleName(), info.getRoleLevel());
        ReportHelper.reportGameRole(context, "select", callback);
    }

    /**
     * Create a role and report it
     *
     * @param context     Current Activity.
     * @param game_name   Game name
     * @param server_id   server id
     * @param server_name server name
     * @param role_id     role id
     * @param role_name   role_name
     * @param role_Level  role_Level
     * @param callback    The callback on report.
     */
    @Override
    public void reportCreateRole(Context context, String game_name, String server_id, String server_name, String role_id,
                                 String role_name, String role_Level, UnlockInterface.Callback<String> callback) {
        logInfo("reportCreateRole" + " -> game_name = " + game_name + " server_id = " + server_id + " server_name = " + server_name
                + " role_id = " + role_id + " role_name = " + role_name + " role_level = " + role_Level);

        // store the game info
        GameInfo.getInstance().setGameInfo(game_name, server_id, server_name, role_id, role_name, role_Level);

        // report create role info
        ReportHelper.reportGameRole(context, "create", callback);

        // start user online helper
        ReportHelper.startUserOnlineHelper(context);
    }

    /**
     * Entering the game and reporting
     *
     * @param context     Current Activity.
     * @param game_name   Game name
     * @param server_id   server id
     * @param server_name server name
     * @param role_id     role id
     * @param role_name   role_name
     * @param role_Level  role_Level
     * @param callback    The callback on report.
     */
    @Override
    public void reportEnterRole(Context context, String game_name, String server_id, String server_name, String role_id,
                                String role_name, String role_Level, UnlockInterface.Callback<String> callback) {
        logInfo("reportEnterRole" + " -> game_name = " + game_name + " server_id = " + server_id + " server_name = " + server_name
                + " role_id = " + role_id + " role_name = " + role_name + " role_level = " + role_Level);

        // store the game info
        GameInfo.getInstance().setGameInfo(game_name, server_id, server_name, role_id, role_name, role_Level);

        // report role info
        ReportHelper.reportGameRole(context, "enter", callback);

        // start user online helper
        ReportHelper.startUserOnlineHelper(context);
    }

    /**
     * Level up and report it
     *
     * @param context     Current Activity.
     * @param game_name   Game name
     * @param server_id   server id
     * @param server_name server name
     * @param role_id     role id
     * @param role_name   role_name
     * @param role_Level  role_Level
     * @param callback    The callback on report.
     */
    @Override
    public void reportLevelUp(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_Level, UnlockInterface.Callback<String> callback) {
        logInfo("reportLevelUp" + " -> game_name = " + game_name + " server_id = " + server_id + " server_name = " + server_name
                + " role_id = " + role_id + " role_name = " + role_name + " role_level = " + role_Level);

        // store the game info
        GameInfo.getInstance().setGameInfo(game_name, server_id, server_name, role_id, role_name, role_Level);

        // report role info
        ReportHelper.reportGameRole(context, "levelup", callback);

        // start user online helper
        ReportHelper.startUserOnlineHelper(context);
    }

    /**
     * Quit the game and report it
     *
     * @param context     Current Activity.
     * @param game_name   Game name
     * @param server_id   server id
     * @param server_name server name
     * @param role_id     role id
     * @param role_name   role_name
     * @param role_Level  role_Level
     * @param callback    The callback on report.
     */
    @Override
    public void reportQuitRole(Context context, String game_name, String server_id, String server_name, String role_id, String role_name, String role_Level, UnlockInterface.Callback<String> callback) {
        logInfo("reportQuitRole" + " -> game_name = " + game_name + " server_id = " + server_id + " server_name = " + server_name
                + " role_id = " + role_id + " role_name = " + role_name + " role_level = " + role_Level);

        // store the game info
        GameInfo.getInstance().setGameInfo(game_name, server_id, server_name, role_id, role_name, role_Level);

        // report role info
        ReportHelper.reportGameRole(context, "quit", callback);

        // stop user online helper
        ReportHelper.stopUserOnlineHelper();
    }

    /**
     * FaceBook app invitation
     *
     * @param activity          The current activity.
     * @param inviteAppLinkUrl  The app link url of the invitation.
     * @param invitePreviewImageUrl The preview image url of the invitation.
     * @param invitePromotionText    The promotional text of the invitation.
     * @param invitePromotionCode    The promotional code of the invitation.
     * @param callback               The callback on app invite: success, cancel or fail.
     */
    @Override
    public void fbAppInvite(Activity activity, String inviteAppLinkUrl, String invitePreviewImageUrl,
                            String invitePromotionText, String invitePromotionCode, final UnlockInterface.Callback<Bundle> callback) {
        logInfo("fbAppInvite" + " -> inviteAppLinkUrl = " + inviteAppLinkUrl + " invitePreviewImageUrl = " + invitePreviewImageUrl
                + " invitePromotionText = " + invitePromotionText + " invitePromotionCode = " + invitePromotionCode);

        // Each Facebook action is reported twice: with 0 when it starts and with 1 only after it
        // succeeds. Error and cancel send no second report.
        ReportHelper.reportFacebook(activity, "appinvite", 0);
        FacebookSdkManager.getInstance().appInvite(activity, inviteAppLinkUrl, invitePreviewImageUrl, invitePromotionText,
                invitePromotionCode, new SDKConstants.SdkCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The result object is cast without a check, so appInvite has to pass an
                        // AppInviteResult to onSuccess.
                        appInviteSucceeded((AppInviteResult) obj);
                    }

                    public void appInviteSucceeded(AppInviteResult successResult) {
                        // The caller's callback runs first and the success report is sent after
                        // it. The same order is used by every Facebook action below.
                        callback.onSuccess(successResult.getData());
                        ReportHelper.reportFacebook(activity, "appinvite", 1);
                    }

                    @Override
                    public void onError(SdkError e) {
                        callback.onFail(e.getCode(), e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /**
     * FaceBook like page
     *
     * @param activity    The current activity.
     * @param likePageUrl The url of the page to like.
     * @param callback    The callback on facebook like page; only a "like" gesture counts as success.
     */
    @Override
    public void fbLikePage(Activity activity, String likePageUrl, final UnlockInterface.Callback<Bundle> callback) {
        logInfo("fbLikePage" + " -> likePageUrl = " + likePageUrl);

        ReportHelper.reportFacebook(activity, "likepage", 0);
        FacebookSdkManager.getInstance().likePage(activity, likePageUrl, new SDKConstants.SdkCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The result has to be a LikeResult, and its data bundle must not be null, because
                // getString is called on it.
                likeSucceeded((LikeResult) obj);
            }

            public void likeSucceeded(LikeResult result) {
                Bundle bundle = result.getData();
                // A missing "completionGesture" key is read as "cancel", so a result bundle
                // without it is reported as a cancel and not as a success.
                String completionGesture = bundle.getString("completionGesture", "cancel");
                // Only the "like" gesture counts as success and sends the success report.
                // "cancel", "unlike" and any other value all go to onCancel.
                if (completionGesture.equals("like")) {
                    callback.onSuccess(bundle);
                    ReportHelper.reportFacebook(activity, "likepage", 1);
                } else if (completionGesture.equals("cancel")) {
                    callback.onCancel();
                } else if (completionGesture.equals("unlike")) {
                    callback.onCancel();
                } else {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(SdkError e) {
                callback.onFail(e.getCode(), e.getMessage());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * FaceBook sharing a link method
     *
     * @param activity               The current activity.
     * @param linkContentTitle       The share Title.
     * @param linkContentUrl         The shared link.
     * @param linkContentDescription Share the description.
     * @param linkImageUrl           The network address of the picture.
     * @param callback               The callback on Facebook share link: success, cancel or fail.
     */
    @Override
    public void fbShareLink(Activity activity, String linkContentTitle, String linkContentUrl,
                            String linkContentDescription, String linkImageUrl, final UnlockInterface.Callback<String> callback) {
        logInfo("fbShareLink" + " -> linkContentTitle = " + linkContentTitle + " linkContentUrl = " + linkContentUrl
                + " linkContentDescription = " + linkContentDescription + " linkImageUrl = " + linkImageUrl);

        ReportHelper.reportFacebook(activity, "sharelink", 0);
        FacebookSdkManager.getInstance().shareLink(activity, linkContentTitle, linkContentUrl, linkContentDescription,
                linkImageUrl, new SDKConstants.SdkCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The result has to be a ShareResult. The post id it carries is handed to
                        // the caller as the success value.
                        shareSucceeded((ShareResult) obj);
                    }

                    public void shareSucceeded(ShareResult result) {
                        callback.onSuccess(result.getPostId());
                        ReportHelper.reportFacebook(activity, "sharelink", 1);
                    }

                    @Override
                    public void onError(SdkError e) {
                        callback.onFail(e.getCode(), e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /**
     * FaceBook share images
     *
     * @param activity           The current activity.
     * @param sharedPhoto        Shared picture
     * @param sharedContentUrl   The link to be shared with the picture
     * @param callback           The callback on share Bitmap: success, cancel or fail.
     */
    @Override
    public void fbSharePhoto(Activity activity, Bitmap sharedPhoto, String sharedContentUrl, final UnlockInterface.Callback<String> callback) {
        logInfo("fbSharePhoto" + " -> sharedPhoto = " + sharedPhoto + " sharedContentUrl = " + sharedContentUrl);

        ReportHelper.reportFacebook(activity, "sharephoto", 0);
        FacebookSdkManager.getInstance().sharePhoto(activity, sharedPhoto, sharedContentUrl, new SDKConstants.SdkCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The photo share gives back a ShareResult just like the link share, and it is
                // handled the same way.
                photoShareSucceeded((ShareResult) obj);
            }

            public void photoShareSucceeded(ShareResult result) {
                callback.onSuccess(result.getPostId());
                ReportHelper.reportFacebook(activity, "sharephoto", 1);
            }

            @Override
            public void onError(SdkError e) {
                callback.onFail(e.getCode(), e.getMessage());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Prepare an ad and register the ad listener
     */
    @Override
    public boolean advertReady(Activity activity, UnlockInterface.AdsListener listener) {
        logInfo("AdvertReady" + " ");

        // The return value of prepareAds is passed back unchanged.
        return UnlockAdsApi.prepareAds(activity, listener);
    }

    /**
     * Play the ad
     */
    @Override
    public boolean advertShow(Activity activity) {
        logInfo("AdvertShow" + " ");

        // The return value of showAds is passed back unchanged.
        return UnlockAdsApi.showAds(activity);
    }

    /**
     * Initialization of RecordScreen
     * @param activity The current activity.
     * @param listener The listener on recordscreen.
     */
    @Override
    public boolean recordScreenInit(Activity activity, UnlockInterface.RecordListener listener){
        logInfo("recordscreenInit" + " ");
        // Screen recording is set up with an empty string as its second argument.
        return RecordScreenManager.init(activity, "", listener);
    }

    /**
     * Screen recording and execution.
     * @param activity The current activity.
     */
    @Override
    public void recordScreenExecute(Activity activity){
        logInfo("recordscreenExecute" + " ");
        RecordScreenManager.execute(activity);
    }

    /**
     * Open the browser to open the web page
     * @param activity The current activity.
     * @param pageUrl   The web address to open.
     */
    @Override
    public void openLinks(Activity activity, String pageUrl){
        logInfo("openLinks" + " -> pageUrl = " + pageUrl);

        // The page is opened by LinkOpener, and no result is returned to the caller.
        LinkOpener.openLink(activity, pageUrl);
    }

    /**
     * Open the Google Play store page of the app
     * @param activity The current activity.
     * @return return is true for success, false for failure
     */
    @Override
    public boolean openGooglePlayStore(Activity activity){
        logInfo("openGooglePlayStore" + " ");
        return LinkOpener.openGooglePlayStore(activity);
    }

    /**
     * Open the Facebook page
     * @param activity The current activity.
     * @param likePageUrl   The address of the page to open.
     * @return return is true for success, false for failure
     */
    @Override
    public boolean openFacebookPage(Activity activity, String likePageUrl){
        logInfo("openFacebookPage" + " ");
        return LinkOpener.openFacebookPage(activity, likePageUrl);
    }

    /**
     * Open the "more games" page
     * @param activity The current activity.
     * @return return is true for success, false for failure
     */
    @Override
    public boolean openMoreGame(Activity activity){
        logInfo("openMoreGame" + " ");
        return LinkOpener.openMoreGame(activity);
    }

    /**
     * Obtain the parameters needed by Adjust
     * @param context The current activity.
     * @return  return bean of AdjustBean
     */
    @Override
    public UnlockAdjustBean getAdjustBean(Context context) {
        logInfo("getAdjustBean");

        // The OpenIdParams built from the context are turned into a map, and this map is used to
        // build the Adjust bean.
        return new UnlockAdjustBean(context, new OpenIdParams(context).toMap());
    }

    /**
     * google price for local currency
     * @param context The current activity.
     * @param googleProductIds the set of google products id
     * @param cb   the callback receiving a HashMap<String, String> with the price of each product id
     */
    @Override
    public void getGoogleProducts(Context context, ArrayList<String> googleProductIds, UnlockInterface.Callback<HashMap<String, String>> cb) {
        logInfo("getGoogleProducts");
        // Product prices are loaded by a GetIabProductsHelper that is started here. Results reach the
        // caller through cb as a map from product id to price.
        new GetIabProductsHelper(context, googleProductIds, cb).start();
    }

    /**
     * Return the game invite share link
     * @param context The current activity.
     * @param server_id game server id
     * @param server_name game server name, not used in the link
     * @param role_id   player role id
     * @param role_name player role name
     * @param role_Level player role level
     * @param invite_code user invite code
     * @return an empty string if any required value is missing, otherwise the link
     */
    @Override
    public String getGameInviteShareLink(Context context, String server_id, String server_name, String role_id, String role_name, String role_Level, String invite_code) {
        String game_id = GameMetaData.getGameId(context);
        // The session token is sent as user_id, so no link can be built before a session exists.
        String user_id = SessionInfo.getInstance().getToken();

        // All seven values, including the stored game id and the session token, must be non-empty.
        // If any is null or empty, an empty string is returned instead of a partial link.
        if (!TextUtils.isEmpty(game_id) && !TextUtils.isEmpty(user_id)
                && !TextUtils.isEmpty(server_id) && !TextUtils.isEmpty(role_id) && !TextUtils.isEmpty(role_name)
                && !TextUtils.isEmpty(role_Level) && !TextUtils.isEmpty(invite_code)) {

            // The values are URL-encoded and appended as query parameters in a fixed order after
            // FACEBOOK_DOWNLOAD_URL, which therefore has to carry its own query part already.
            // server_name is taken as a parameter but is not used here.
            String installLink = ApiUrls.FACEBOOK_DOWNLOAD_URL
                    + "&game_id=" + Uri.encode(game_id) + "&user_id=" + Uri.encode(user_id)
                    + "&server_id=" + Uri.encode(server_id) + "&role_id=" + Uri.encode(role_id)
                    + "&role_name=" + Uri.encode(role_name) + "&role_level=" + Uri.encode(role_Level)
                    + "&invite_code=" + Uri.encode(invite_code);
            return installLink;
        } else {
            return "";
        }
    }

    /**
     * The creation of the activity
     * @param activity   the current activity.
     * @param savedInstanceState the saved instance state.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        logInfo("onCreate");

        // The Amazon login helper is set up first, and then Facebook app links in the launching
        // activity are handled.
        AmazonLoginHelper.getInstance().onCreate(activity);
        FacebookSdkManager.getInstance().handleAppLinks(activity);
    }

    /**
     * Activity tracking method
     * @param activity the current activity.
     */
    @Override
    public void onStart(Activity activity) {
        logInfo("onStart");

        // Start and stop are both passed to ActivityTracker, so it can tell when the activity is
        // visible.
        ActivityTracker.getInstance().onStart(activity);
    }

    /**
     * The resume of the activity
     * @param activity   the current activity.
     */
    @Override
    public void onResume(Activity activity) {
        logInfo("onResume");

        AmazonLoginHelper.getInstance().onResume(activity);
        FacebookSdkManager.getInstance().onResume(activity);

        // Call Adjust onResume
        logDebug("Adjust - Adjust.onResume()");
        // Adjust.onResume has to be paired with Adjust.onPause in onPause so that session time is
        // tracked correctly.
        Adjust.onResume();

        // 重新恢复广告状态
        UnlockAdsApi.startAds();
    }

    /**
     * The pause of the activity.
     * @param activity the current activity.
     */
    @Override
    public void onPause(Activity activity) {
        logInfo("onPause");

        // Call Adjust onPause
        logDebug("Adjust - Adjust.onPause()");
        // This pairs with Adjust.onResume in onResume. The ads are paused after it.
        Adjust.onPause();

        // 暂停广告状态
        UnlockAdsApi.pauseAds();
    }

    /**
     * The stop of the activity.
     * @param activity the current activity.
     */
    @Override
    public void onStop(Activity activity) {
        logInfo("onStop");

        // Facebook is stopped before the activity tracker records the stop.
        FacebookSdkManager.getInstance().onStop(activity);
        ActivityTracker.getInstance().onStop(activity);
    }

    /**
     * The destruction of the activity.
     * @param activity the current activity.
     */
    @Override
    public void onDestroy(Activity activity) {
        logInfo("onDestroy");

        // On destroy, the Amazon helper, the screen recorder and the ads are released in that
        // order.
        AmazonLoginHelper.getInstance().onDestroy(activity);
        RecordScreenManager.release();

        // 销毁广告
        UnlockAdsApi.destroyAds();
    }

    /**
     * SingleTop mode
     * @param activity   the current activity.
     * @param intent The new intent.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The new intent is only logged. Nothing else in the SDK handles it here.
        logInfo("onNewIntent");
    }

    /**
     * activityForResult method
     * @param activity   the current activity.
     * @param requestCode   Request code
     * @param resultCode    Result code
     * @param data  Result data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        logInfo("onActivityResult");
        // Activity results are passed only to the screen recorder.
        RecordScreenManager.handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * onSaveInstance state save state
     * @param activity   the current activity.
     * @param outState The state to save.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // The state is only logged, and nothing is written to outState.
        logInfo("onSaveInstanceState");
    }

    /**
     * Dispatch touch event method
     * @param activity   the current activity.
     * @param ev Touch event
     */
    @Override
    public void dispatchTouchEvent(Activity activity, MotionEvent ev) {
        // Only a log line is written for each touch event, so this runs very often.
        logInfo("dispatchTouchEvent");
    }

    /**
     * Permission result callback method
     * @param activity The current activity.
     * @param requestCode The permission request code
     * @param permissions The requested permissions
     * @param grantResults The grant results
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        logInfo("onRequestPermissionsResult");
        // Permission results are passed only to the screen recorder.
        RecordScreenManager.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Processing of back key
     * @param activity The current activity.
     */
    @Override
    public void onBackPressed(Activity activity) {
        // The back key is only logged. Whether the activity goes back is up to the caller.
        logInfo("onBackPressed");
    }

    /**
     * Registration and initialization of wx api
     * @param activity The current activity.
     * @param savedInstanceState the saved instance state.
     * @param eventHandler IWXAPIEventHandler callback interface
     */
    @Override
    public void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler eventHandler) {
        logInfo("WXAPIEventOnCreate");

        // This has to be called from the WeChat callback activity's onCreate so that the event
        // handler is registered before any response arrives.
        WechatApi.getInstance().handleActivityCreate(activity, eventHandler);
    }

    /**
     * wx api callback
     * @param activity The current activity.
     * @param intent The new intent.
     * @param eventHandler IWXAPIEventHandler callback interface
     */
    @Override
    public void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler eventHandler) {
        logInfo("WXAPIEventOnNewIntent");
        // A new intent is passed to the same handler, so a WeChat callback activity that is reused
        // still gets its responses.
        WechatApi.getInstance().handleNewIntent(activity, intent, eventHandler);
    }

    /**
     * Request sent by WeChat to the app
     * @param activity The current activity.
     * @param req   The WeChat request
     */
    @Override
    public void WXAPIEventOnReq(Activity activity, BaseReq req) {
        logInfo("WXAPIEventOnReq");
        // Requests that WeChat sends to the app are passed to WechatApi together with the
        // activity.
        WechatApi.getInstance().handleReq(activity, req);
    }

    /**
     * Response of WeChat to a request of the app
     * @param activity The current activity.
     * @param resp The WeChat response.
     */
    @Override
    public void WXAPIEventOnResp(Activity activity, BaseResp resp) {
        logInfo("WXAPIEventOnResp");
        // WeChat responses are passed to WechatApi, which completes the pending share callbacks.
        WechatApi.getInstance().handleResp(activity, resp);
    }

    /**
     * WeChat text shared method
     * @param activity The current activity
     * @param wxShareType The current wxShareType
     * @param shareContent The text to share
     * @param callback The callback on share.
     */
    @Override
    public void wxShareText(Activity activity, UnlockConstant.WXShareSceneType wxShareType, String shareContent, UnlockInterface.Callback<String> callback) {
        // wxShareType must not be null, because its value is read for the log line.
        logInfo("shareText() -> scene_type = " + wxShareType.value() + " text_content = " + shareContent);
        WechatApi.getInstance().shareText(activity, wxShareType, shareContent, callback);
    }

    /**
     * WeChat pictures shared method
     * @param activity The current activity
     * @param wxShareType The current wxShareType
     * @param bitmap The picture to share
     * @param callback The callback on share.
     */
    @Override
    public void wxShareImage(Activity activity, UnlockConstant.WXShareSceneType wxShareType, Bitmap bitmap, UnlockInterface.Callback<String> callback) {
        // Only the scene type is logged; the bitmap is not printed.
        logInfo("shareImage() -> scene_type = " + wxShareType.value());
        WechatApi.getInstance().shareImage(activity, wxShareType, bitmap, callback);
    }

    /**
     * WeChat music share method
     * @param activity The current activity
     * @param wxShareType The current wxShareType
     * @param music_url The music URL
     * @param music_data_url The music data URL
     * @param music_title The music title
     * @param music_description The music description
     * @param bitmap Bitmap
     * @param callback The callback on share.
     */
    @Override
    public void wxShareMusic(Activity activity, UnlockConstant.WXShareSceneType wxShareType, String music_url, String music_data_url, String music_title, String music_description, Bitmap bitmap, UnlockInterface.Callback<String> callback) {
        logInfo("shareMusic() -> scene_type = " + wxShareType.value() + " music_url = " + music_url + " music_data_url = " + music_data_url
                + " music_title = " + music_title + " music_description = " + music_description);
        // All music values are passed unchanged to WechatApi, and the result comes back through
        // callback.
        WechatApi.getInstance().shareMusic(activity, wxShareType, music_url, music_data_url, music_title, music_description, bitmap, callback);
    }

    /**
     * WeChat video shared method
     * @param activity The current activity
     * @param wxShareType The current wxShareType
     * @param video_url The video URL
     * @param video_title The video title
     * @param video_description The video description
     * @param bitmap Bitmap
     * @param callback The callback on share.
     */
    @Override
    public void wxShareVideo(Activity activity, UnlockConstant.WXShareSceneType wxShareType, String video_url, String video_title, String video_description, Bitmap bitmap, UnlockInterface.Callback<String> callback) {
        logInfo("shareVideo() -> scene_type = " + wxShareType.value() + " video_url = " + video_url
                + " video_title = " + video_title + " video_description = " + video_description);
        // All video values are passed unchanged to WechatApi, and the result comes back through
        // callback.
        WechatApi.getInstance().shareVideo(activity, wxShareType, video_url, video_title, video_description, bitmap, callback);
    }

    /**
     * WeChat shared web page method
     * @param activity The current activity
     * @param wxShareType The current wxShareType
     * @param webpage_url The web page address
     * @param webpage_extinfo Extension information
     * @param webpage_title The web page title
     * @param webpage_description The web page description
     * @param bitmap Bitmap picture for the page
     * @param callback  The callback on share.
     */
    @Override
    public void wxShareWebpage(Activity activity, UnlockConstant.WXShareSceneType wxShareType, String webpage_url, String webpage_extinfo, String webpage_title, String webpage_description, Bitmap bitmap, UnlockInterface.Callback<String> callback) {
        logInfo("wxShareWebpage -> scene_type = " + wxShareType.value() + " webpage_url = " + webpage_url + " webpage_extinfo = " + webpage_extinfo
                + " webpage_title = " + webpage_title + " webpage_description = " + webpage_description);
        // All web page values are passed unchanged to WechatApi, and the result comes back through
        // callback.
        WechatApi.getInstance().shareWebpage(activity, wxShareType, webpage_url, webpage_extinfo, webpage_title, webpage_description, bitmap, callback);
    }

    /**
     * WeChat mini program share method
     * @param activity The current activity
     * @param wxShareType The current wxShareType
     * @param mini_webpage_url Fallback web page url
     * @param mini_username The original id of the mini program
     * @param mini_path The page path of the mini program
     * @param mini_title  Mini program title
     * @param mini_description  Mini program description
     * @param bitmap Bitmap picture shown in the share
     * @param callback The callback on share.
     */
    @Override
    public void wxShareMiniProgram(Activity activity, UnlockConstant.WXShareSceneType wxShareType, String mini_webpage_url, String mini_username, String mini_path, String mini_title, String mini_description, Bitmap bitmap, UnlockInterface.Callback<String> callback) {
        logInfo("wxShareMiniProgram -> scene_type = " + wxShareType.value() + " mini_webpage_url = " + mini_webpage_url + " mini_username = " + mini_username
                + " mini_path = " + mini_path + " mini_title = " + mini_title + " mini_description = " + mini_description);
        // All mini program values are passed unchanged to WechatApi, and the result comes back
        // through callback.
        WechatApi.getInstance().shareMiniProgram(activity, wxShareType, mini_webpage_url, mini_username, mini_path, mini_title, mini_description, bitmap, callback);
    }
}
