/*
 * Defines the operations the SDK entry point offers a game: setup, login, payment, splash screen,
 * event reports, product lookup, Facebook and WeChat sharing, store and page links, ads and screen
 * recording. Most requests give their outcome to an UnlockInterface.Callback, which ends in
 * onSuccess, onFail or onCancel, rather than returning a value. Another group mirrors Application
 * and Activity lifecycle events so the implementation can react to them. Their names and
 * signatures match the calls UnlockApplication makes on UnlockSDK: applicationOnCreate,
 * getAdjustBean and the per-activity lifecycle methods. UnlockConstant.SdkError uses
 * getStateMsgByCode for its message text.
 */
package com.belvilio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belvilio.rely.data.UnlockAdjustBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface IUnlock {

    /** 初始化 */
    void init(Context context,boolean usingFormalServer);

    /** 调用功能 - 登入 */
    void login(Activity activity, UnlockInterface.Callback<String> callback);

    /** 调用功能 - 支付 */
    void pay(Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String thirdGoodsId, String thirdGoodsName, String cpTradeSn, String extData, boolean isGameCurrency, UnlockInterface.Callback<String> callback);

    /** 调用功能 - 启动页 */
    Dialog splash(Activity activity, boolean isLandscape);

    /**
     * UnlockApplication calls the same-named UnlockSDK method once per start of the main process,
     * right after Adjust has been set up from getAdjustBean, and never in other processes of the
     * app.
     */
    void applicationOnCreate(Application application);

    /**
     * UnlockApplication's lifecycle forwarding does not cover this method, nor onNewIntent,
     * onBackPressed, onRequestPermissionsResult or dispatchTouchEvent, so these arrive only if the
     * activity passes them on itself.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * In UnlockApplication the returned bean supplies the IMEI, AndroidId, OpenId and UnlockGameid
     * key/value pairs that become Adjust session callback parameters. Its toString and getters are
     * called there with no null check, so the result must not be null.
     */
    UnlockAdjustBean getAdjustBean(Context context);

    void openLinks(Activity activity, String url);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    /**
     * UnlockApplication forwards onCreate through onDestroy, plus onSaveInstanceState,
     * automatically only when its subclass returns true from isSetActivityLifecycleCallbacks and
     * the API level is at least 14.
     */
    void onCreate(Activity activity, Bundle saveInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void dispatchTouchEvent(Activity activity, MotionEvent ev);

    /** 调用功能 - 统计 */
    void reportCreateRole(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, UnlockInterface.Callback<String> callback);
    /** 调用功能 - 统计 */
    void reportEnterRole(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, UnlockInterface.Callback<String> callback);
    /** 调用功能 - 统计 */
    void reportLevelUp(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, UnlockInterface.Callback<String> callback);

    /* 调用功能 - 查询商品信息 */
    void getGoogleProducts(Context context, ArrayList<String> productIds, UnlockInterface.Callback<HashMap<String,String>> callback);

    /**
     * Supplies the text that SdkError.getErrMsg caches for codes such as -1000 (INSTANCE_NULL) or
     * -1002 (CANCEL).
     */
    String getStateMsgByCode(int code);

    /** 调用功能 - 分享链接到FB */
    void fbShareLink(Activity activity, String contentTitle, String contentUrl, String description, String imageUrl, UnlockInterface.Callback<String> callback);
    /** 调用功能 - 分享图片到FB */
    void fbSharePhoto(Activity activity, Bitmap bitmap, String contentUrl, UnlockInterface.Callback<String> callback);
    /** 调用功能 - FB邀请 */
    void fbAppInvite(Activity activity, String appLinkUrl, String previewImageUrl, String promotionText, String promotionCode, UnlockInterface.Callback<Bundle> callback);
    /** 调用功能 - 喜欢FB粉丝页 */
    void fbLikePage(Activity activity, String likePageUrl, UnlockInterface.Callback<Bundle> callback);

    /**
     * These take the host activity's IWXAPIEventHandler along with its creation bundle or its new
     * intent. WXAPIEventOnReq and WXAPIEventOnResp below carry the BaseReq and BaseResp types that
     * such a handler receives.
     */
    void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler handler);
    void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler);
    /** 调用功能 - 分享文本到微信 */
    void wxShareText(Activity activity, UnlockConstant.WXShareSceneType sceneType, String content, UnlockInterface.Callback<String> callback);
    /** 调用功能 - 分享图片到微信 */
    void wxShareImage(Activity activity, UnlockConstant.WXShareSceneType sceneType, Bitmap bitmap, UnlockInterface.Callback<String> callback);
    /** 调用功能 - 分享音乐到微信 */
    void wxShareMusic(Activity activity, UnlockConstant.WXShareSceneType sceneType, String url, String dataUrl, String title, String description, Bitmap thumb, UnlockInterface.Callback<String> callback);
    /** 调用功能 - 分享视频到微信 */
    void wxShareVideo(Activity activity, UnlockConstant.WXShareSceneType sceneType, String url, String title, String description, Bitmap thumb, UnlockInterface.Callback<String> callback);
    /** 调用功能 - 分享链接到微信 */
    void wxShareWebpage(Activity activity, UnlockConstant.WXShareSceneType sceneType, String url, String extInfo, String title, String description, Bitmap thumb, UnlockInterface.Callback<String> callback);
    /** 调用功能 - 分享小程序到微信 */
    void wxShareMiniProgram(Activity activity, UnlockConstant.WXShareSceneType sceneType, String url, String userName, String path, String title, String description, Bitmap thumb, UnlockInterface.Callback<String> callback);
    /** 微信请求回调 */
    void WXAPIEventOnReq(Activity activity, BaseReq baseReq);
    /** 微信回应回调 */
    void WXAPIEventOnResp(Activity activity, BaseResp baseResp);

    /**
     * Returns the link directly as a String, unlike the share methods, which report through a
     * callback.
     */
    String getGameInviteShareLink(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String inviteCode);

    /** 打开Facebook指定页面 */
    boolean openFacebookPage(Activity activity, String pageId);
    /** 打开Google商店页面 */
    boolean openGooglePlayStore(Activity activity);
    /** 打开更多游戏页面 */
    boolean openMoreGame(Activity activity);


    boolean advertShow(Activity activity);

    /**
     * Takes the AdsListener whose onAdsReady, onAdsStart, onAdsError and onAdsFinish carry ad
     * state; advertShow takes no listener of its own.
     */
    boolean advertReady(Activity activity, UnlockInterface.AdsListener adsListener);

    /**
     * Takes the RecordListener that is told of start, error and pause and gets the recorded file's
     * path in onRecordStop; recordScreenExecute takes no listener of its own.
     */
    boolean recordScreenInit(Activity activity, UnlockInterface.RecordListener listener);

    void recordScreenExecute(Activity activity);


    /** 调用功能 - 统计-选择服务器 */
    void reportSelectServer(Context context, String gameName, String serverId, String serverName, UnlockInterface.Callback<String> callback);

    /** 调用功能 - 下线-退出角色 */
    void reportQuitRole(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, UnlockInterface.Callback<String> callback);
}
