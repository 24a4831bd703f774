package com.belvilio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.data.UnlockAdjustBean;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

/**
 * @desc SDK入口
 */
@SuppressWarnings({"unused"})
public class UnlockSDK {

    /**
     * 渠道包版本
     */
    public static int SDK_VERSION_PACKAGE = 1500;

    /**
     * SDK日志标识
     */
    private static String sdkLogTag = "UnlockSDK";

    /**
     * SDK SINGLETON
     */
    private static UnlockSDK sharedInstance = null;

    /**
     * 当前渠道SDK
     */
    private static IUnlock unlockDelegate = null;

    /**
     * 日志开关，Debug模式才使用打印
     */
    private static boolean debugEnabled = false;

    // Each construction runs the reflective lookup again. The delegate is kept in a static field,
    // so it is shared by every instance.
    private UnlockSDK() {
        unlockDelegate = loadUnlockDelegate();
    }

    // Returns the shared entry point. A new instance is built both when none exists and when the
    // static delegate is still null, so a failed class lookup is retried on later calls instead of
    // being cached.
    public static UnlockSDK getInstance() {
        if (sharedInstance == null || unlockDelegate == null) {
            synchronized (UnlockSDK.class) {
                // The check is repeated inside the lock so two threads that both saw null do not
                // each build an instance.
                if (sharedInstance == null || unlockDelegate == null) {
                    sharedInstance = new UnlockSDK();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * ---------------------------------内置生命周期调用---------------------------------
     */

    /**
     * 内置触发，不提供手动调用
     */
    protected void applicationOnCreate(Application application) {
        if (unlockDelegate != null || loadUnlockDelegate() != null) {
            unlockDelegate.applicationOnCreate(application);
        }
    }

    /**
     * 内置触发，不提供手动调用
     */
    protected String getStateMsgByCode(int stateCode) {
        if (unlockDelegate != null || loadUnlockDelegate() != null) {
            return unlockDelegate.getStateMsgByCode(stateCode);
        } else {
            return "";
        }
    }

    /**
     * 内置触发，不提供手动调用
     */
    protected void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler iwxapiEventHandler) {
        if (unlockDelegate != null || loadUnlockDelegate() != null) {
            unlockDelegate.WXAPIEventOnCreate(activity, savedInstanceState, iwxapiEventHandler);
        }
    }

    /**
     * 内置触发，不提供手动调用
     */
    protected void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        if (unlockDelegate != null || loadUnlockDelegate() != null) {
            unlockDelegate.WXAPIEventOnNewIntent(activity, intent, iwxapiEventHandler);
        }
    }

    /**
     * 内置触发，不提供手动调用
     */
    protected void WXAPIEventOnReq(Activity activity, BaseReq baseReq) {
        if (unlockDelegate != null || loadUnlockDelegate() != null) {
            unlockDelegate.WXAPIEventOnReq(activity, baseReq);
        }
    }

    /**
     * 内置触发，不提供手动调用
     */
    protected void WXAPIEventOnResp(Activity activity, BaseResp baseResp) {
        if (unlockDelegate != null || loadUnlockDelegate() != null) {
            unlockDelegate.WXAPIEventOnResp(activity, baseResp);
        }
    }

    /**
     * ---------------------------------初始服务---------------------------------
     */

    /**
     * 初始化SDK
     *
     * @param activity 上下文
     * @param debug    是否开启调试日志
     */
    public void init(Context activity, boolean debug) {
        // Every public entry below uses this lazy load, so a caller may skip init and still reach
        // the delegate, provided the implementation class can be found.
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        UnlockSDK.debugEnabled = debug;
        unlockDelegate.init(activity, !debug);
    }

    /**
     * 获取闪屏Dialog
     *
     * @param activity    界面
     * @param isLandscape 是否横屏 横屏:true 竖屏:false
     * @return dialog Dialog
     */
    public Dialog splash(Activity activity, boolean isLandscape) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        return unlockDelegate.splash(activity, isLandscape);
    }

    /**
     * 登录
     *
     * @param activity 界面
     * @param callback 登录回调
     */
    public void login(Activity activity, UnlockInterface.Callback<String> callback) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.login(activity, callback);
    }

    /**
     * 支付
     *
     * @param activity       界面
     * @param price          金额
     * @param currency       币种
     * @param gameName       游戏名称
     * @param serverId       服务器id
     * @param serverName     服务器名称
     * @param roleId         角色id
     * @param roleName       角色名称
     * @param roleLevel      角色等级
     * @param goodsId        商品id
     * @param goodsName      商品名称
     * @param goodsDesc      商品描述
     * @param thirdGoodsId   商店商品id
     * @param thirdGoodsName 商店商品名称
     * @param cpTradeSn      游戏订单号
     * @param extData        拓展参数
     * @param isGameCurrency 是否充值游戏币
     * @param callback       支付回调
     */
    public void pay(Activity activity, double price, Currency currency, String gameName, String serverId,
                    String serverName, String roleId, String roleName, int roleLevel, String goodsId, String goodsName,
                    String goodsDesc, String thirdGoodsId, String thirdGoodsName, String cpTradeSn, String extData, boolean isGameCurrency,
                    UnlockInterface.Callback<String> callback) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.pay(activity, price + "", currency.getCurrencyCode(), gameName, serverId, serverName, roleId,
                roleName, roleLevel + "", goodsId, goodsName, goodsDesc, thirdGoodsId, thirdGoodsName, cpTradeSn, extData, isGameCurrency, callback);
    }

    /**
     * 上报选择服务器
     *
     * @param activity   界面
     * @param gameName   游戏名称
     * @param serverId   服务器id
     * @param serverName 服务器名称
     * @param callBack   上报回调
     */
    public void reportSelectServer(Context activity, final String gameName, String serverId, String serverName,
                                   final UnlockInterface.Callback<String> callBack) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.reportSelectServer(activity, gameName, serverId, serverName, callBack);
    }

    /**
     * 创建角色
     *
     * @param activity   界面
     * @param gameName   游戏名称
     * @param serverId   服务器id
     * @param serverName 服务器名称
     * @param roleId     角色id
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param callback   创建角色回调
     */
    public void reportCreateRole(Context activity, final String gameName, final String serverId,
                                 final String serverName, final String roleId, String roleName,
                                 int roleLevel, final UnlockInterface.Callback<String> callback) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.reportCreateRole(activity, gameName, serverId, serverName, roleId, roleName, roleLevel + "", callback);
    }

    /**
     * 进入游戏
     *
     * @param activity   界面
     * @param gameName   游戏名称
     * @param serverId   服务器id
     * @param serverName 服务器名称
     * @param roleId     角色id
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param callBack   进入游戏回调
     */
    public void reportEnterRole(Context activity, final String gameName, final String serverId, final String serverName, final String roleId,
                                String roleName, int roleLevel, final UnlockInterface.Callback<String> callBack) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        // The int level is forwarded as text in the same way as reportCreateRole.
        unlockDelegate.reportEnterRole(activity, gameName, serverId, serverName, roleId, roleName, roleLevel + "", callBack);
    }

    /**
     * 角色等级提升
     *
     * @param activity   界面
     * @param gameName   游戏名称
     * @param serverId   服务器id
     * @param serverName 服务器名称
     * @param roleId     角色id
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param callback   角色等级提升回调
     */
    public void reportLevelUp(Context activity, final String gameName, final String serverId, final String serverName, final String roleId,
                              String roleName, int roleLevel, final UnlockInterface.Callback<String> callback) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        // roleLevel is sent as decimal text.
        unlockDelegate.reportLevelUp(activity, gameName, serverId, serverName, roleId, roleName, roleLevel + "", callback);
    }

    /**
     * 角色退出游戏上报
     *
     * @param activity   界面
     * @param gameName   游戏名称
     * @param serverId   服务器id
     * @param serverName 服务器名称
     * @param roleId     角色id
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param callback   上报回调
     */
    public void reportQuitRole(Context activity, final String gameName, final String serverId, final String serverName, final String roleId,
                               String roleName, int roleLevel, final UnlockInterface.Callback<String> callback) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.reportQuitRole(activity, gameName, serverId, serverName, roleId, roleName, roleLevel + "", callback);
    }

    /**
     * FaceBook邀请好友
     *
     * @param activity            界面
     * @param appLinkUrl          应用链接地址
     * @param previewImageUrl     预览图片地址
     * @param promotionText       推广文字
     * @param promotionCode       推广码
     * @param facebookInviteEvent 邀请回调
     */
    public void fbAppInvite(Activity activity, String appLinkUrl, String previewImageUrl, String promotionText, String promotionCode, UnlockInterface.Callback<Bundle> facebookInviteEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.fbAppInvite(activity, appLinkUrl, previewImageUrl, promotionText, promotionCode, facebookInviteEvent);
    }

    /**
     * FaceBook喜欢粉专页
     *
     * @param activity    界面
     * @param likePageUrl FaceBook粉专地址
     * @param likeEvent   FaceBook粉专like事件
     */
    public void fbLikePage(Activity activity, String likePageUrl, UnlockInterface.Callback<Bundle> likeEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.fbLikePage(activity, likePageUrl, likeEvent);
    }

    /**
     * FaceBook分享链接
     *
     * @param activity        界面
     * @param contentTitle    分享的标题
     * @param shareContentUrl 要分享的链接
     * @param urlDescribe     链接的描述信息
     * @param picUrl          图片地址
     * @param shareEvent      分享回调
     */
    public void fbShareLink(Activity activity, String contentTitle, String shareContentUrl, String urlDescribe, String picUrl, UnlockInterface.Callback<String> shareEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.fbShareLink(activity, contentTitle, shareContentUrl, urlDescribe, picUrl, shareEvent);
    }

    /**
     * FaceBook分享图片
     *
     * @param activity   界面
     * @param photo      分享的图片
     * @param shareUrl   随图片分享的链接
     * @param shareEvent 分享回调
     */
    public void fbSharePhoto(Activity activity, Bitmap photo, String shareUrl, UnlockInterface.Callback<String> shareEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.fbSharePhoto(activity, photo, shareUrl, shareEvent);
    }

    /**
     * 分享文本到微信
     *
     * @param activity   界面
     * @param type       微信分享场景
     * @param text       分享的文本
     * @param shareEvent 分享回调
     */
    public void wxShareText(Activity activity, UnlockConstant.WXShareSceneType type, String text, UnlockInterface.Callback<String> shareEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.wxShareText(activity, type, text, shareEvent);
    }

    /**
     * 分享图片到微信
     *
     * @param activity   界面
     * @param type       微信分享场景
     * @param image      分享的图片
     * @param shareEvent 分享回调
     */
    public void wxShareImage(Activity activity, UnlockConstant.WXShareSceneType type, Bitmap image, UnlockInterface.Callback<String> shareEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.wxShareImage(activity, type, image, shareEvent);
    }

    /**
     * 分享音频到微信
     *
     * @param activity     界面
     * @param type         微信分享场景
     * @param musicUrl     音乐地址
     * @param musicDataUrl 音乐数据地址
     * @param musicTitle   音乐标题
     * @param musicDescrip 音乐描述
     * @param thumbBitmap  缩略图
     * @param shareEvent   分享回调
     */
    public void wxShareMusic(Activity activity, UnlockConstant.WXShareSceneType type, String musicUrl, String musicDataUrl,
                             String musicTitle, String musicDescrip, Bitmap thumbBitmap, UnlockInterface.Callback<String> shareEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.wxShareMusic(activity, type, musicUrl, musicDataUrl, musicTitle, musicDescrip, thumbBitmap, shareEvent);
    }

    /**
     * 分享视频到微信
     *
     * @param activity         界面
     * @param type             微信分享场景
     * @param videoUrl         视频地址
     * @param videoTitle       视频标题
     * @param videoDescription 视频描述
     * @param thumbBitmap      缩略图
     * @param shareEvent       分享回调
     */
    public void wxShareVideo(Activity activity, UnlockConstant.WXShareSceneType type, String videoUrl, String videoTitle,
                             String videoDescription, Bitmap thumbBitmap, UnlockInterface.Callback<String> shareEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.wxShareVideo(activity, type, videoUrl, videoTitle, videoDescription, thumbBitmap, shareEvent);
    }

    /**
     * 分享网页到微信
     *
     * @param activity              界面
     * @param type                  微信分享场景
     * @param shareWeChatUrl        网页地址
     * @param shareWeChatUrlExtInfo 扩展信息
     * @param shareWeChatUrlTitle   网页标题
     * @param shareWeChatUrlDescrip 网页描述
     * @param thumbBitmap           缩略图
     * @param shareEvent            分享回调
     */
    public void wxShareWebpage(Activity activity, UnlockConstant.WXShareSceneType type, String shareWeChatUrl,
                               String shareWeChatUrlExtInfo, String shareWeChatUrlTitle, String shareWeChatUrlDescrip,
                               Bitmap thumbBitmap, UnlockInterface.Callback<String> shareEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.wxShareWebpage(activity, type, shareWeChatUrl, shareWeChatUrlExtInfo, shareWeChatUrlTitle, shareWeChatUrlDescrip, thumbBitmap, shareEvent);
    }

    /**
     * 分享小程序到微信
     *
     * @param activity               界面
     * @param type                   微信分享场景
     * @param webpageUrl             网页地址
     * @param miniProgramId          小程序原始ID
     * @param miniProgramPath        小程序页面路径
     * @param miniProgramTitle       小程序标题
     * @param miniProgramDescription 小程序描述
     * @param thumbBitmap            缩略图
     * @param shareEvent             分享回调
     */
    public void wxShareMiniProgram(Activity activity, UnlockConstant.WXShareSceneType type, String webpageUrl,
                                   String miniProgramId, String miniProgramPath, String miniProgramTitle,
                                   String miniProgramDescription, Bitmap thumbBitmap, UnlockInterface.Callback<String> shareEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.wxShareMiniProgram(activity, type, webpageUrl, miniProgramId, miniProgramPath, miniProgramTitle, miniProgramDescription, thumbBitmap, shareEvent);
    }

    /**
     * 广告就绪
     *
     * @param activity 界面
     * @param listener 广告状态回调
     * @return 是否就绪
     */
    public boolean advertReady(Activity activity, UnlockInterface.AdsListener listener) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        return unlockDelegate.advertReady(activity, listener);
    }

    /**
     * 展示广告
     *
     * @param activity 界面
     * @return 展示状态
     */
    public boolean advertShow(Activity activity) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        return unlockDelegate.advertShow(activity);
    }

    /**
     * 录屏初始
     *
     * @param activity 界面
     * @param listener 录屏状态回调
     * @return 是否初始成功
     */
    public boolean recordScreenInit(Activity activity, UnlockInterface.RecordListener listener) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        return unlockDelegate.recordScreenInit(activity, listener);
    }

    /**
     * 启动录屏
     *
     * @param activity 界面
     */
    public void recordScreenExecute(Activity activity) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.recordScreenExecute(activity);
    }

    /**
     * 打开链接
     *
     * @param activity 界面
     * @param url      跳转地址
     */
    public void openLinks(Activity activity, String url) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.openLinks(activity, url);
    }

    // The negated check short-circuits, so false is returned only when both the stored delegate
    // and a fresh lookup are null. In every other case the stored delegate is called.
    public boolean openGooglePlayStore(Activity activity) {
        return !(unlockDelegate == null && loadUnlockDelegate() == null) && unlockDelegate.openGooglePlayStore(activity);
    }

    public boolean openFacebookPage(Activity activity, String url) {
        return !(unlockDelegate == null && loadUnlockDelegate() == null) && unlockDelegate.openFacebookPage(activity, url);
    }

    /**
     * 更多游戏
     *
     * @param activity 界面
     * @return 是否打开
     */
    public boolean openMoreGame(Activity activity) {
        // Same short-circuit rule as openGooglePlayStore. The result is false when no
        // implementation class can be loaded.
        return !(unlockDelegate == null && loadUnlockDelegate() == null) && unlockDelegate.openMoreGame(activity);
    }

    /**
     * 内置接口，不提供外部调用
     */
    protected UnlockAdjustBean getAdjustBean(Context context) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        return unlockDelegate.getAdjustBean(context);
    }

    /**
     * 获取Google play 商品与价格
     *
     * @param activity   上下文
     * @param productIds 商品id列表
     * @param result     商品与价格回调
     */
    public void getGoogleProducts(Context activity, ArrayList<String> productIds, UnlockInterface.Callback<HashMap<String, String>> result) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.getGoogleProducts(activity, productIds, result);
    }

    /**
     * 获取游戏邀请链接
     *
     * @param activity   上下文
     * @param serverId   服务器id
     * @param serverName 服务器名称
     * @param roleId     角色id
     * @param roleName   角色名
     * @param roleLevel  角色等级
     * @param inviteCode 邀请码
     */
    public String getGameInviteShareLink(Context activity, String serverId, String serverName, String roleId, String roleName, int roleLevel, String inviteCode) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        return unlockDelegate.getGameInviteShareLink(activity, serverId, serverName, roleId, roleName, roleLevel + "", inviteCode);
    }

    /**
     * ---------------------------------生命周期---------------------------------
     */

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onStart(activity);
    }

    public void onResume(Activity activity) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onNewIntent(activity, intent);
    }

    // requestCode and resultCode are passed on untouched so the delegate can match its own
    // requests.
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onSaveInstanceState(activity, outState);
    }

    // Called for every touch the host dispatches, so work done by the delegate here runs on the UI
    // thread for every event.
    public void dispatchTouchEvent(Activity activity, MotionEvent motionEvent) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.dispatchTouchEvent(activity, motionEvent);
    }

    public void onBackPressed(Activity activity) {
        if (unlockDelegate != null || loadUnlockDelegate() != null) {
            unlockDelegate.onBackPressed(activity);
        }
    }

    // The arrays are forwarded as given. Their lengths and order are those the platform delivered.
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (unlockDelegate == null) {
            unlockDelegate = loadUnlockDelegate();
        }
        unlockDelegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * ---------------------------------日志系统---------------------------------
     */

    public void Log_D(String msg) {
        if (debugEnabled) {
            if (!RelyUtil.isLogLevelChange()) {
                Log.d(sdkLogTag, msg);
            } else {
                Log.i(sdkLogTag, msg);
            }
        }
    }

    // Errors keep the error level whatever RelyUtil reports, but they are still dropped when debug
    // is off.
    public void Log_E(String msg) {
        if (debugEnabled) {
            Log.e(sdkLogTag, msg);
        }
    }

    // Verbose output is raised to warn when RelyUtil reports a level change.
    public void Log_V(String msg) {
        if (debugEnabled) {
            if (!RelyUtil.isLogLevelChange()) {
                Log.v(sdkLogTag, msg);
            } else {
                Log.w(sdkLogTag, msg);
            }
        }
    }

    public void Log_W(String msg) {
        if (debugEnabled) {
            Log.w(sdkLogTag, msg);
        }
    }

    // Info output is raised to warn when RelyUtil reports a level change. Under that setting, info
    // and warn messages end up on the same level.
    public void Log_I(String msg) {
        if (debugEnabled) {
            if (!RelyUtil.isLogLevelChange()) {
                Log.i(sdkLogTag, msg);
            } else {
                Log.w(sdkLogTag, msg);
            }
        }
    }

    // Changes the same static flag that init sets, so it affects logging for all callers.
    public static void setDebug(boolean debugMode) {
        UnlockSDK.debugEnabled = debugMode;
    }

    // Finds the channel implementation by name at runtime. That class needs an accessible
    // no-argument constructor and must implement IUnlock. The three checked failures are only
    // printed and give null. A class that does not implement IUnlock makes the cast throw
    // ClassCastException, which is not caught here.
    private IUnlock loadUnlockDelegate() {
        IUnlock delegate = null;
        try {
            // The name must match the implementation class exactly. Renaming or stripping it makes
            // every lookup return null.
            delegate = (IUnlock) Class.forName(UnlockConstant.CLASS_CORE).newInstance();// 渠道SDK实现类
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return delegate;
    }
}
