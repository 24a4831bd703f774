/*
 * Connects the app to WeChat's open SDK for login and several kinds of sharing, through one lazily
 * created singleton that holds the IWXAPI and the pending callbacks. Callers first call init,
 * which creates and registers the IWXAPI, and then call startLogin or a share method; each stores
 * the caller's callback in a field for its kind and sends a request to WeChat. The app's entry
 * activity passes WeChat's intents through handleActivityCreate or handleNewIntent, and passes
 * responses to handleResp. handleResp picks the stored callback by response type and, for shares,
 * by the kind tag inside the transaction string. It then maps the error code to onSuccess,
 * onCancel or onFail and finishes the activity, and login adds a random state value that must come
 * back unchanged.
 */
package com.belvilio.sdk.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.security.SecureRandom;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belvilio.UnlockConstant;
import com.belvilio.UnlockInterface.Callback;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.storage.GameMetaData;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.wechat.util.ShareUtils;

/**
 *
 * 微信登录/分享
 *
 */
public class WechatApi {
    /**
     * Used as the tag for every log line written by this class.
     */
    public static final String TAG = "WechatApi";

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * Set once by getInstance; every caller then shares the same api and the same callback fields.
     */
    private static WechatApi instance = null;

    /**
     * 保留 当前 请求 type
     * */
    private static int loginRequestType = ConstantsAPI.COMMAND_SENDAUTH;
    /**
     * Each share method overwrites this with its request's type, and all share kinds use the same
     * request class, so handleResp can tell share kinds apart only by the transaction string, not
     * by type.
     */
    private static int shareRequestType = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
    /**
     * Nothing in this class reassigns this, so pay responses are matched against the constant set
     * here.
     */
    private static int payRequestType = ConstantsAPI.COMMAND_PAY_BY_WX;

    /**
     * 保存 当前 回调对象
     * */
    private Callback<String> loginCallback = null;
    /**
     * getCallback returns this for responses whose type equals payRequestType.
     */
    private Callback<String> payCallback = null;
    /**
     * Each share field holds only the latest callback for its kind: a second share of the same
     * kind before the first answer arrives replaces the first callback, so only the newest caller
     * is notified.
     */
    private Callback<String> textCallback = null;
    private Callback<String> imageCallback = null;
    private Callback<String> musicCallback = null;
    private Callback<String> videoCallback = null;
    private Callback<String> webpageCallback = null;
    private Callback<String> miniProgramCallback = null;

    /**
     * state of the pending login request
     * */
    private String loginState = null;
    /**
     * Supplies the random suffix of loginState, so a login response can be matched to the request
     * this instance sent.
     */
    private final SecureRandom stateRandom = new SecureRandom();

    /**
     *
     * get singleton instance
     */
    public static WechatApi getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test under the class lock stops two threads that both saw null from each building
        // their own instance.
        if (instance == null) {
            synchronized (WechatApi.class) {
                if (instance == null)
                    instance = new WechatApi();
            }
        }
        // Once created, the same instance is returned for the life of the process.
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private WechatApi() {
    }

    /**
     *
     * judge whether wechat framework is existing
     */
    public boolean isPresent(Context context) {
        // Returns true only when both the SDK's IWXAPI class and the app's own entry activity
        // class can be loaded; a null context or either missing class gives false.
        Logger.logDebugTagged(TAG, "isPresent()");

        if (context != null) {
            // The application context's package name is used, so any context from the same app
            // builds the same class name; for a package "com.example.game" the second class
            // checked is "com.example.game.wxapi.WXEntryActivity".
            String package_name = context.getApplicationContext().getPackageName();
            String wxapi_name = package_name + ".wxapi.WXEntryActivity";
            Logger.logDebugTagged(TAG, "isPresent() {package_name}.wxapi.WXEntryActivity : " + wxapi_name);
            String[] class_names = {
                    "com.tencent.mm.opensdk.openapi.IWXAPI",
                    wxapi_name
            };
            for (String class_name : class_names) {
                Logger.logDebugTagged(TAG, "isPresent() class_name : " + class_name);
                try {
                    // Only ClassNotFoundException is caught; the first class that cannot be found
                    // ends the loop and the method returns false without checking the rest.
                    Class.forName(class_name);
                } catch (ClassNotFoundException e) {
                    Logger.logErrorTagged(TAG, "isPresent() -> Class.forName(" + class_name + ") is ClassNotFoundException");
                    return false;
                }
            }

            return true;
        } else {
            Logger.logErrorTagged(TAG, "isPresent() -> context = null");
            return false;
        }
    }

    private IWXAPI getApi() {
        return api;
    }


    /**
     * init wechat framework
     */
    public boolean init(Context context) {
        // Returns false and leaves api untouched when isPresent fails; otherwise returns true
        // whether api was just built or already existed.
        Logger.logDebugTagged(TAG, "init() called, TID = " + Thread.currentThread().getId());

        if (!isPresent(context)) {
            Logger.logErrorTagged(TAG, "isWXPresent -> false ");
            return false;
        } else {
            // The api is built only on the first successful call; later calls with any context
            // reuse it and the app id read at that time.
            if (null == api) {
                String wxAPPID = GameMetaData.getWechatAppId(context);
                // The app id comes from GameMetaData, and the third argument asks the SDK to check
                // WeChat's signature.
                api = WXAPIFactory.createWXAPI(context, wxAPPID, true);
                // Registers the app id with WeChat so that the requests sent later by the login
                // and share methods are accepted.
                api.registerApp(wxAPPID);
            }

            return true;
        }

    }

    public void handleActivityCreate(Activity activity, IWXAPIEventHandler handler) {
        // Without a prior init, api is null and the launch intent is ignored with no log line.
        Logger.logDebugTagged(TAG, "onCreate() called, TID = " + Thread.currentThread().getId());

        if (!isPresent(activity)) {
            Logger.logErrorTagged(TAG, "isWXPresent -> false ");
        } else {
            try {
                if (null != api) {
                    // Hands the activity's launch intent to the SDK, which parses it and calls
                    // back the given handler; any exception is caught and printed so the
                    // activity's creation goes on.
                    api.handleIntent(activity.getIntent(), handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // passes a new intent of the activity on to the WeChat api
    public void handleNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        // Used when the entry activity is reused and receives a new intent; ignored when the SDK
        // or the entry activity class is missing.
        Logger.logDebugTagged(TAG, "onNewIntent() called, TID = " + Thread.currentThread().getId());

        if (!isPresent(activity)) {
            Logger.logErrorTagged(TAG, "isWXPresent -> false ");
        } else {
            if (null != activity) {
                // The activity's intent is replaced first, so later getIntent calls on it return
                // this newer intent rather than the one it was started with.
                activity.setIntent(intent);
                try {
                    if (null != api) {
                        // Any exception from the SDK is caught and printed here, so a bad intent
                        // does not crash the activity.
                        api.handleIntent(intent, handler);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // request coming from WeChat
    public void handleReq(Activity activity, BaseReq baseReq) {
        Logger.logDebugTagged(TAG, "onReq() called, TID = " + Thread.currentThread().getId());
        // There is only a default branch, so every request type coming from WeChat is treated the
        // same way: nothing is processed and the activity is closed.
        switch (baseReq.getType()) {
            default:
                // wechat coming, just close current activity
                if (null != activity)
                    activity.finish();
                break;
        }
    }

    // response coming from WeChat, dispatched to the stored callback
    public void handleResp(Activity activity, BaseResp baseResp) {
        // The type, transaction, error code and error string are all logged before any dispatch,
        // which helps trace a response that matched no callback.
        Logger.logDebugTagged(TAG, "onResp() -> Type = " + baseResp.getType()
                + " transaction = " + baseResp.transaction
                + " errCode = " + baseResp.errCode
                + " errStr = " + baseResp.errStr);

        // The callback is looked up before the error code is read; when none is found no callback
        // is called, but the activity is still finished at the end.
        Callback<String> callback = getCallback(baseResp.getType(), baseResp.transaction);

        if (null != callback) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Only login successes carry an auth code; every other success hands the
                    // transaction string on instead.
                    if (baseResp.getType() == loginRequestType) {
                        // successfully login
                        SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                        Logger.logErrorTagged(TAG, "onResp -> ERR_OK - Login");
                        String expectedState = loginState;
                        // With no pending login, or a state that differs from the one sent, the
                        // method breaks out without calling the callback at all and keeps
                        // loginState, so the caller gets no result from this response.
                        if (expectedState == null || !expectedState.equals(sendResp.state)) {
                            Logger.logErrorTagged(TAG, "onResp -> Login state mismatch");
                            break;
                        }
                        // Clearing the state makes it single-use: a second response carrying the
                        // same state fails the check above.
                        loginState = null;
                        // The caller receives the short-lived auth code from WeChat, as promised
                        // by startLogin's comment.
                        callback.onSuccess(sendResp.code);
                    } else {
                        Logger.logErrorTagged(TAG, "onResp -> ERR_OK - Other");
                        // For shares this is the transaction string built by ShareUtils with the
                        // kind tag inside it.
                        callback.onSuccess(baseResp.transaction);
                    }
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // user cancelled
                    callback.onCancel();
                    break;

                // Each remaining error code maps to a fixed code and message pair from
                // SDKConstants, passed to onFail.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // user refused to authorize
                    callback.onFail(SDKConstants.WX_RESP_AUTH_DENIED_ERR.getCode(), SDKConstants.WX_RESP_AUTH_DENIED_ERR.getMessage());
                    break;

                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    callback.onFail(SDKConstants.WX_RESP_SENT_FAILED_ERR.getCode(), SDKConstants.WX_RESP_SENT_FAILED_ERR.getMessage());
                    break;

                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    callback.onFail(SDKConstants.WX_RESP_UNSUPPORT_ERR.getCode(), SDKConstants.WX_RESP_UNSUPPORT_ERR.getMessage());
                    break;

                case BaseResp.ErrCode.ERR_BAN:
                    callback.onFail(SDKConstants.WX_RESP_BAN_ERR.getCode(), SDKConstants.WX_RESP_BAN_ERR.getMessage());
                    break;

                case BaseResp.ErrCode.ERR_COMM:
                    callback.onFail(SDKConstants.WX_RESP_COMM_ERR.getCode(), SDKConstants.WX_RESP_COMM_ERR.getMessage());
                    break;

                // Any error code not listed above is reported as the unknown-error pair.
                default:
                    callback.onFail(SDKConstants.WX_RESP_UNKNOWN_ERR.getCode(), SDKConstants.WX_RESP_UNKNOWN_ERR.getMessage());
                    break;
            }
        }

        // The activity is finished on every path, whether or not a callback was found or called.
        if (null != activity)
            activity.finish();
    }

    /**
     * Login and pay are chosen by type alone; share responses are chosen by the first kind tag the
     * transaction contains, and any other type gets null.
     */
    private Callback<String> getCallback(int type, String transaction) {
        if (type == loginRequestType) {
            return loginCallback;
        } else if (type == shareRequestType) {
            // The tags are tested in a fixed order and the first substring match wins; a
            // transaction containing "video" returns videoCallback, and one containing no tag
            // falls back to textCallback.
            if (transaction.contains(ShareTypes.TEXT))
                return textCallback;
            else if (transaction.contains(ShareTypes.IMAGE))
                return imageCallback;
            else if (transaction.contains(ShareTypes.MUSIC))
                return musicCallback;
            else if (transaction.contains(ShareTypes.VIDEO))
                return videoCallback;
            else if (transaction.contains(ShareTypes.WEBPAGE))
                return webpageCallback;
            else if (transaction.contains(ShareTypes.APP_DATA))
                return miniProgramCallback;
            else
                return textCallback;
        } else if (type == payRequestType) {
            return payCallback;
        } else {
            return null;
        }
    }


    /**
     * condition：wx framework present
     * on success the callback receives the auth code.
     */
    public void startLogin(Context context, Callback<String> callback) {
        // A null callback only logs and sends nothing; a missing SDK or entry activity reports
        // WX_MISS_FRAME_ERR without touching the stored callback.
        Logger.logDebugTagged(TAG, "startLogin() ");

        if (null != callback) {
            if (!isPresent(context)) {
                callback.onFail(SDKConstants.WX_MISS_FRAME_ERR.getCode(), SDKConstants.WX_MISS_FRAME_ERR.getMessage());
                return;
            }
            // The callback is stored before the api check, so even a failing call replaces any
            // earlier login callback.
            loginCallback = callback;
            if (null == api) {
                Logger.logErrorTagged(TAG, "startLogin -> IWXAPI is null!");
                callback.onFail(SDKConstants.WX_IWXAPI_INIT_ERR.getCode(), SDKConstants.WX_IWXAPI_INIT_ERR.getMessage());
            } else {
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                // Asks WeChat for the scope that allows reading the user's profile.
                req.scope = "snsapi_userinfo";
                // The state is a fixed prefix plus the hex form of a random long; nextLong 255
                // gives "unlock_sdk_wechat_login_ff", and -1 gives sixteen "f" digits. handleResp
                // accepts only a response whose state equals this value.
                loginState = "unlock_sdk_wechat_login_" + Long.toHexString(stateRandom.nextLong());
                req.state = loginState;
                // The transaction is left empty because login responses are routed by type, not by
                // transaction.
                req.transaction = "";
                // The type is saved from the request itself so handleResp compares against what
                // was actually sent.
                loginRequestType = req.getType();
                api.sendReq(req);
                // checkArgs is only logged here; the request has already been sent whatever it
                // returns.
                Logger.logDebugTagged(TAG, "startLogin() checkArgs -> " + req.checkArgs());
            }
        } else {
            Logger.logErrorTagged(TAG, "startLogin -> callback is null!");
        }
    }

    public void shareText(Context context, UnlockConstant.WXShareSceneType scene_type, String text_content, Callback<String> callback) {
        // A null scene is logged and sent as 0, as in every share method.
        Logger.logDebugTagged(TAG, "shareText() -> scene_type = " + ((scene_type == null) ? 0 : scene_type.value()) +
                " text_content = " + text_content);
        if (null != callback) {
            if (!isPresent(context)) {
                callback.onFail(SDKConstants.WX_MISS_FRAME_ERR.getCode(), SDKConstants.WX_MISS_FRAME_ERR.getMessage());
                return;
            }
            // The callback is stored before the api and content checks, so a failed call still
            // replaces the earlier text callback.
            textCallback = callback;
            if (null == api) {
                Logger.logErrorTagged(TAG, "shareText -> IWXAPI is null!");
                callback.onFail(SDKConstants.WX_IWXAPI_INIT_ERR.getCode(), SDKConstants.WX_IWXAPI_INIT_ERR.getMessage());
            } else {
                // Null or empty text fails with NULL_ERR and sends nothing.
                if (TextUtils.isEmpty(text_content)) {
                    Logger.logErrorTagged(TAG, "shareText -> text_content is Empty!");
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else {
                    // shared by text
                    WXTextObject textObject = new WXTextObject(text_content);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObject;
                    // The description repeats the text itself.
                    msg.description = text_content;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The TEXT tag in the transaction lets getCallback route the response back to
                    // textCallback.
                    req.transaction = ShareUtils.buildTransaction(ShareTypes.TEXT);
                    req.message = msg;
                    // A null scene becomes 0; otherwise the enum's own value is passed to WeChat.
                    req.scene = (scene_type == null) ? 0 : scene_type.value();
                    shareRequestType = req.getType();
                    api.sendReq(req);
                    Logger.logDebugTagged(TAG, "shareText() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.logErrorTagged(TAG, "shareText -> callback is null!");
        }
    }

    public void shareImage(Context context, UnlockConstant.WXShareSceneType scene_type, Bitmap img, Callback<String> callback) {
        Logger.logDebugTagged(TAG, "shareImage() -> scene_type = " + ((scene_type == null) ? 0 : scene_type.value()));
        if (null != callback) {
            if (!isPresent(context)) {
                callback.onFail(SDKConstants.WX_MISS_FRAME_ERR.getCode(), SDKConstants.WX_MISS_FRAME_ERR.getMessage());
                return;
            }
            imageCallback = callback;
            if (null == api) {
                Logger.logErrorTagged(TAG, "shareImage -> IWXAPI is null!");
                callback.onFail(SDKConstants.WX_IWXAPI_INIT_ERR.getCode(), SDKConstants.WX_IWXAPI_INIT_ERR.getMessage());
            } else {
                // A null bitmap fails with NULL_ERR; no request is sent.
                if (null == img) {
                    Logger.logErrorTagged(TAG, "shareImage -> img is null!");
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else {
                    // Both the image object and the thumbnail are built from img before img is
                    // recycled below; moving the recycle earlier would leave them reading a
                    // recycled bitmap.
                    WXImageObject imgObj = new WXImageObject(img);
                    // The thumbnail is always scaled to a 150 by 150 square, whatever the source's
                    // aspect ratio, with filtering on.
                    Bitmap thumb = Bitmap.createScaledBitmap(img, THUMB_SIZE, THUMB_SIZE, true);
                    // The caller's bitmap is recycled here, so it cannot be drawn or reused after
                    // this call.
                    img.recycle();
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    // The thumbnail's bytes are stored in the message before the thumbnail bitmap
                    // is recycled on the next line.
                    msg.thumbData = ShareUtils.bmpToByteArray(thumb, true);
                    thumb.recycle();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = ShareUtils.buildTransaction(ShareTypes.IMAGE);
                    req.message = msg;
                    req.scene = (scene_type == null) ? 0 : scene_type.value();
                    shareRequestType = req.getType();
                    api.sendReq(req);
                    Logger.logDebugTagged(TAG, "shareImage() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.logErrorTagged(TAG, "shareImage -> callback is null!");
        }
    }

    public void shareMusic(Context context, UnlockConstant.WXShareSceneType scene_type, String music_url, String music_data_url, String music_title, String music_description, Bitmap music_img, Callback<String> callback) {
        Logger.logDebugTagged(TAG, "shareMusic() -> scene_type = " + ((scene_type == null) ? 0 : scene_type.value()) +
                " music_url = " + music_url +
                " music_data_url = " + music_data_url +
                " music_title = " + music_title +
                " music_description = " + music_description);
        if (null != callback) {
            if (!isPresent(context)) {
                callback.onFail(SDKConstants.WX_MISS_FRAME_ERR.getCode(), SDKConstants.WX_MISS_FRAME_ERR.getMessage());
                return;
            }
            musicCallback = callback;
            if (null == api) {
                Logger.logErrorTagged(TAG, "shareMusic -> IWXAPI is null!");
                callback.onFail(SDKConstants.WX_IWXAPI_INIT_ERR.getCode(), SDKConstants.WX_IWXAPI_INIT_ERR.getMessage());
            } else {
                // 1. music_url -> not empty
                if (TextUtils.isEmpty(music_url)) {
                    Logger.logErrorTagged(TAG, "shareMusic -> music_url is empty!");
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else {
                    WXMusicObject music = new WXMusicObject();
                    music.musicUrl = music_url;
                    // When no data URL is given the page URL is used for it, so an empty
                    // music_data_url makes all four URLs equal to music_url.
                    music.musicDataUrl = TextUtils.isEmpty(music_data_url) ? music_url : music_data_url;
                    music.musicLowBandUrl = music_url;
                    music.musicLowBandDataUrl = TextUtils.isEmpty(music_data_url) ? music_url : music_data_url;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = music;
                    // 2. music_title -> can be empty
                    msg.title = music_title;
                    // 3. music_description -> can be empty, falls back to the title
                    msg.description = TextUtils.isEmpty(music_description) ? music_title : music_description;
                    if (null != music_img) {
                        // optional thumbnail
                        // set thumbImg -> thumbData
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(music_img, THUMB_SIZE, THUMB_SIZE, true);
                        // The caller's image is recycled once scaled, so it cannot be used after
                        // this call.
                        music_img.recycle();
                        msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
                        thumbBmp.recycle();
                    }
                    // 4. send Data
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The MUSIC tag routes the response to musicCallback.
                    req.transaction = ShareUtils.buildTransaction(ShareTypes.MUSIC);
                    req.message = msg;
                    req.scene = (scene_type == null) ? 0 : scene_type.value();
                    shareRequestType = req.getType();
                    api.sendReq(req);
                    Logger.logDebugTagged(TAG, "shareMusic() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.logErrorTagged(TAG, "shareMusic -> callback is null!");
        }
    }

    public void shareVideo(Context context, UnlockConstant.WXShareSceneType scene_type, String video_url, String video_title, String video_description, Bitmap video_img, Callback<String> callback) {
        Logger.logDebugTagged(TAG, "shareVideo() -> scene_type = " + ((scene_type == null) ? 0 : scene_type.value()) +
                " video_url = " + video_url +
                " video_title = " + video_title +
                " video_description = " + video_description);
        if (null != callback) {
            if (!isPresent(context)) {
                callback.onFail(SDKConstants.WX_MISS_FRAME_ERR.getCode(), SDKConstants.WX_MISS_FRAME_ERR.getMessage());
                return;
            }
            videoCallback = callback;
            if (null == api) {
                Logger.logErrorTagged(TAG, "shareVideo -> IWXAPI is null!");
                callback.onFail(SDKConstants.WX_IWXAPI_INIT_ERR.getCode(), SDKConstants.WX_IWXAPI_INIT_ERR.getMessage());
            } else {
                // 1. video_url -> not empty
                if (TextUtils.isEmpty(video_url)) {
                    Logger.logErrorTagged(TAG, "shareVideo -> video_url is empty!");
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else {
                    WXVideoObject video = new WXVideoObject();
                    video.videoUrl = video_url;
                    video.videoLowBandUrl = video_url;
                    WXMediaMessage msg = new WXMediaMessage(video);

                    // 2. video_title -> can be empty
                    msg.title = video_title;
                    // 3. video_description -> can be empty, falls back to the title
                    msg.description = TextUtils.isEmpty(video_description) ? video_title : video_description;

                    if (null != video_img) {
                        // optional thumbnail
                        // set videoImg -> thumbData
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(video_img, THUMB_SIZE, THUMB_SIZE, true);
                        // As with the other share kinds, the caller's image is recycled after
                        // scaling.
                        video_img.recycle();
                        msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
                        thumbBmp.recycle();
                    }
                    // 4. send Data
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The VIDEO tag routes the response to videoCallback.
                    req.transaction = ShareUtils.buildTransaction(ShareTypes.VIDEO);
                    req.message = msg;
                    req.scene = (scene_type == null) ? 0 : scene_type.value();
                    shareRequestType = req.getType();
                    api.sendReq(req);
                    Logger.logDebugTagged(TAG, "shareVideo() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.logErrorTagged(TAG, "shareVideo -> callback is null!");
        }
    }

    public void shareWebpage(Context context, UnlockConstant.WXShareSceneType scene_type, String webpage_url, String webpage_extinfo, String webpage_title, String webpage_description, Bitmap webpage_img, Callback<String> callback) {
        Logger.logDebugTagged(TAG, "shareWebpage() -> scene_type = " + ((scene_type == null) ? 0 : scene_type.value()) +
                " webpage_url = " + webpage_url +
                " webpage_extinfo = " + webpage_extinfo +
                " webpage_title = " + webpage_title +
                " webpage_description = " + webpage_description);
        if (null != callback) {
            if (!isPresent(context)) {
                callback.onFail(SDKConstants.WX_MISS_FRAME_ERR.getCode(), SDKConstants.WX_MISS_FRAME_ERR.getMessage());
                return;
            }
            webpageCallback = callback;
            if (null == api) {
                Logger.logErrorTagged(TAG, "shareWebpage -> IWXAPI is null!");
                callback.onFail(SDKConstants.WX_IWXAPI_INIT_ERR.getCode(), SDKConstants.WX_IWXAPI_INIT_ERR.getMessage());
            } else {
                // 1. webpage_url -> not empty
                if (TextUtils.isEmpty(webpage_url)) {
                    Logger.logErrorTagged(TAG, "shareWebpage -> webpage_url is empty!");
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webpage_url;
                    // The extra info is passed on as given, null included.
                    webpage.extInfo = webpage_extinfo;
                    WXMediaMessage msg = new WXMediaMessage(webpage);

                    // 2. webpage_title -> can be empty
                    msg.title = webpage_title;
                    // 3. webpage_description -> can be empty, falls back to the title
                    msg.description = TextUtils.isEmpty(webpage_description) ? webpage_title : webpage_description;

                    if (null != webpage_img) {
                        // optional thumbnail
                        // set webpageImg -> thumbData
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(webpage_img, THUMB_SIZE, THUMB_SIZE, true);
                        // The caller's image is recycled after scaling.
                        webpage_img.recycle();
                        msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
                        thumbBmp.recycle();
                    }
                    // 4. send Data
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The WEBPAGE tag routes the response to webpageCallback.
                    req.transaction = ShareUtils.buildTransaction(ShareTypes.WEBPAGE);
                    req.message = msg;
                    req.scene = (scene_type == null) ? 0 : scene_type.value();
                    shareRequestType = req.getType();
                    api.sendReq(req);
                    Logger.logDebugTagged(TAG, "shareWebpage() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.logErrorTagged(TAG, "shareWebpage -> callback is null!");
        }
    }

    public void shareMiniProgram(Context context, UnlockConstant.WXShareSceneType scene_type, String mini_webpage_url, String mini_username, String mini_path, String mini_title, String mini_description, Bitmap mini_img, Callback<String> callback) {
        Logger.logDebugTagged(TAG, "shareMiniProgram() -> scene_type = " + ((scene_type == null) ? 0 : scene_type.value()) +
                " mini_webpage_url = " + mini_webpage_url +
                " mini_username = " + mini_username +
                " mini_path = " + mini_path +
                " mini_title = " + mini_title +
                " mini_description = " + mini_description);
        if (null != callback) {
            if (!isPresent(context)) {
                callback.onFail(SDKConstants.WX_MISS_FRAME_ERR.getCode(), SDKConstants.WX_MISS_FRAME_ERR.getMessage());
                return;
            }
            miniProgramCallback = callback;
            if (null == api) {
                Logger.logErrorTagged(TAG, "shareMiniProgram -> IWXAPI is null!");
                callback.onFail(SDKConstants.WX_IWXAPI_INIT_ERR.getCode(), SDKConstants.WX_IWXAPI_INIT_ERR.getMessage());
            } else {
                // 1. mini_webpage_url -> not empty
                if (TextUtils.isEmpty(mini_webpage_url)) {
                    Logger.logErrorTagged(TAG, "shareMiniProgram -> mini_webpage_url is empty!");
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else if (TextUtils.isEmpty(mini_username)) { // 2. mini_username -> not empty
                    Logger.logErrorTagged(TAG, "shareMiniProgram -> mini_username is empty!");
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else if (TextUtils.isEmpty(mini_path)) { // 3. mini_path -> not empty
                    Logger.logErrorTagged(TAG, "shareMiniProgram -> mini_path is empty!");
                    callback.onFail(SDKConstants.NULL_ERR.getCode(), SDKConstants.NULL_ERR.getMessage());
                } else {
                    WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                    miniProgram.webpageUrl = mini_webpage_url;
                    miniProgram.userName = mini_username;
                    miniProgram.path = mini_path;
                    // Always shares the release build of the mini program.
                    miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                    // Shares are sent without a share ticket.
                    miniProgram.withShareTicket = false;

                    WXMediaMessage msg = new WXMediaMessage(miniProgram);

                    // 4. mini_title -> can be empty
                    msg.title = mini_title;
                    // 5. mini_description -> can be empty, falls back to the title
                    msg.description = TextUtils.isEmpty(mini_description) ? mini_title : mini_description;

                    if (null != mini_img) {
                        // optional thumbnail
                        // set miniImg -> thumbData
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(mini_img, THUMB_SIZE, THUMB_SIZE, true);
                        // The caller's image is recycled after scaling.
                        mini_img.recycle();
                        msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
                        thumbBmp.recycle();
                    }
                    // 6. send Data
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The APP_DATA tag routes the response to miniProgramCallback.
                    req.transaction = ShareUtils.buildTransaction(ShareTypes.APP_DATA);
                    req.message = msg;
                    req.scene = (scene_type == null) ? 0 : scene_type.value();
                    shareRequestType = req.getType();
                    api.sendReq(req);
                    Logger.logDebugTagged(TAG, "shareMiniProgram() checkArgs -> " + req.checkArgs());
                }
            }
        } else {
            Logger.logErrorTagged(TAG, "shareMiniProgram -> callback is null!");
        }
    }


    /**
     * Width and height in pixels of every thumbnail made by the share methods.
     */
    private static final int THUMB_SIZE = 150;

    // share types
    private interface ShareTypes {
        String TEXT = "text";
        String IMAGE = "img";
        String MUSIC = "music";
        String VIDEO = "video";
        String WEBPAGE = "webpage";
        String APP_DATA = "appdata";
    }

}
