/*
 * Collects the SDK's shared constants in one class. These are timeouts and polling intervals,
 * local storage file names, and error codes, both as bare ints and as prebuilt SdkError objects.
 * It also holds storage paths, asset URLs, and the key strings used to name request and response
 * fields. Nested interfaces group package names, class names and user type codes, and SdkCallback
 * is a three-way result listener whose onError takes SdkError values like the ones built here.
 * Every field is static, so none needs an instance; all are final except SDCARD_GAME_DIRECTORY and
 * GOOGLE_DEV_URL, which any code can reassign.
 */
package com.belvilio.sdk;

import android.os.Environment;

import com.belvilio.sdk.model.SdkError;

import java.io.File;

public class SDKConstants {
    /**
     * Evaluates to 30000 and is kept as an int, unlike the two long interval constants that
     * follow.
     */
    public static final int TIME_OUT = 30 * 1000;//超时 参数

    /**
     * Names for local storage files; all six share the same unlock_sdk_ prefix.
     */
    public static final String FILENAME_SDK_LOGININFO = "unlock_sdk_logininfo";
    public static final String FILENAME_SDK_ACCOUNTINFO = "unlock_sdk_accountinfo";
    public static final String FILENAME_SDK_GOOGLEORDER = "unlock_sdk_googleorder";
    public static final String FILENAME_SDK_DEVICEID = "unlock_sdk_deviceid";
    public static final String FILENAME_SDK_GUEST_OPENID = "unlock_sdk_guest_openid";
    public static final String FILENAME_SDK_LOGIN_TOKEN = "unlock_sdk_login_token";

    public static final String PAY_TYPE_GOOGLE = "google";
    /**
     * 15 * 60 * 1000 = 900000; the product is worked out in int arithmetic before being widened to
     * long, which fits easily at this size.
     */
    public static final long USER_ONLINE_LOOP_TIME = 15 * 60 * 1000;//在线游客 轮询时间

    /**
     * 60 * 60 * 24 * 28 = 2419200, the count of seconds in 28 days, so any value compared against
     * it has to be in seconds rather than milliseconds.
     */
    public static final long VALID_TIME = 60 * 60 * 24 * 28;//验证订单码28天有效期

    public static final int STATE_SUCCESS = 1;

    public static final String PLATFORM = "android";

    /**
     * The flags at -1001, -1002, -1009 and -1010 reuse the codes of NULL_ERR, CANCEL_ERR,
     * NO_PERMISSION_ERR and EMPTY_USER_ID_ERR below. The flags from -1003 to -1006 have no
     * SdkError counterpart in this class.
     */
    public static final int NULL_FLAG = -1001;
    public static final int CANCEL_FLAG = -1002;
    public static final int FB_LOGIN_ERROR_FLAG = -1003;
    public static final int GOOGLE_LOGIN_ERROR_FLAG = -1004;//谷歌登陆失败
    public static final int WECHAT_LOGIN_ERROR_FLAG = -1005;//微信登陆失败
    public static final int AMAZON_LOGIN_ERROR_FLAG = -1006;//亚马逊登陆失败
    /**
     * Positive 102, unlike the negative flags around it, so a sign test alone cannot tell these
     * codes apart.
     */
    public static final int PASSWORD_ERROR_FLAG = 102;//密码错误
    public static final int NO_PERMISSION_FLAG = -1009;//未授权
    public static final int EMPTY_USER_ID_FLAG = -1010;//未传入玩家id

    /**
     * Step codes run 2001 to 2003 for the password change flow and 2004 to 2005 for email binding,
     * so the two flows never share a value.
     */
    public static final int EDITPWD_TYPE_SENDCODE_FLAG = 2001;//修改密码发送验证码
    public static final int EDITPWD_TYPE_CHECKMAILCODE_FLAG = 2002;//校验密码验证码
    public static final int EDITPWD_TYPE_EDITPWD_FLAG = 2003;//修改密码

    public static final int BINDEMAIL_TYPE_SENDCODE_FLAG = 2004;//修改绑定邮箱发送验证码
    public static final int BINDEMAIL_TYPE_CHECKEMAIL_FLAG = 2005;//校验邮箱验证码

    /**
     * Regex form of SPLIT for String.split: each pipe is escaped because a bare | means
     * alternation. For example, "a||b".split(DO_SPLIT) gives ["a", "b"], whereas an unescaped "||"
     * would match the empty string and split between every character.
     */
    public static final String DO_SPLIT = "\\|\\|";
    /**
     * Literal separator used to join values; DO_SPLIT is its escaped counterpart for splitting
     * them apart again.
     */
    public static final String SPLIT = "||";

    public static final String ERROR_ZH_HTML = "file:///android_asset/unlock/error_zh.html"; //汉语版错误代码
    public static final String ERROR_EN_HTML = "file:///android_asset/unlock/error_en.html"; //英语版错误代码
    public static final String UNLOCK_GAME_SDK = "unlock_game_sdk"; //game sdk

    /**
     * Built once from Environment.getExternalStorageDirectory() when the class first loads, so
     * later changes to storage are not reflected. Each path ends with File.separator, which lets a
     * file name be appended directly.
     */
    public static final String SDCARD_TEST_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
            + File.separator + "unlock" + File.separator + "test" + File.separator;
    public static final String SDCARD_SDK_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
            + File.separator + "unlock" + File.separator + "com.belvilio.sdk" + File.separator;
    /**
     * Not final, unlike the two paths above, so code elsewhere can point it at a different
     * directory after the class has loaded.
     */
    public static String SDCARD_GAME_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
            + File.separator + "unlock" + File.separator + "com.belvilio.game" + File.separator;
    public static String GOOGLE_DEV_URL = "https://play.google.com/store/apps/dev?id=0000000000000000000";

    //错误码
    public static final SdkError NULL_ERR = new SdkError(-1001, "response is null");
    /**
     * Each SdkError here is one shared instance created when the class loads, so every caller that
     * passes one on hands over the same object.
     */
    public static final SdkError CANCEL_ERR = new SdkError(-1002, "user cancel the operation");
    public static final SdkError NO_PERMISSION_ERR = new SdkError(-1009, "no permission");
    public static final SdkError EMPTY_USER_ID_ERR = new SdkError(-1010, "empty user id");

    /**
     * Provider codes come in blocks of 100: -51xx for Facebook, -52xx for Google sign-in, -53xx
     * for Amazon and -54xx for WeChat. Within a block, -5309 and -5409 both mark a missing frame.
     */
    public static final SdkError FB_LOGIN_AUTHORIZED_ERR = new SdkError(-5102, "an authorization error occurred.");
    public static final SdkError GP_LOGIN_RESULT_NULL_ERR = new SdkError(-5201, "a GoogleSignInResult is null");
    public static final SdkError GP_LOGIN_AUTHORIZED_ERR = new SdkError(-5202, "an authorization error occurred.");
    public static final SdkError GP_LOGIN_NETWORK_ERR = new SdkError(-5207, "a network error occurred. Retrying should resolve the problem.");
    public static final SdkError GP_LOGIN_INTERNAL_ERR = new SdkError(-5208, "an internal error occurred. Retrying should resolve the problem.");
    public static final SdkError GP_LOGIN_RESULT_FAIL_ERR = new SdkError(-5209, "a GoogleSignInResult is not null, but is failure");
    public static final SdkError GP_LOGIN_MISCONFIGURED_ERR = new SdkError(-5210, "The application is misconfigured.");
    public static final SdkError GP_LOGIN_UNKNOWN_ERR = new SdkError(-5219, "handleSignInResult unknown error");
    /**
     * The message itself cites 9001 as the request code expected for sign-in results.
     */
    public static final SdkError GP_LOGIN_REQUESTCODE_ERR = new SdkError(-5220, "onActivityResult()-- requestCode is not RC_SIGN_IN(9001)");

    public static final SdkError AMZ_INIT_REQUEST_ERR = new SdkError(-5300, "amazon init err");
    public static final SdkError AMZ_LOGIN_ERR = new SdkError(-5301, "amazon login err");
    public static final SdkError AMZ_PURCHASE_ERR = new SdkError(-5302, "amazon purchase err");
    public static final SdkError AMZ_MISS_FRAME_ERR = new SdkError(-5309, "amazon missing login / purchase frame");

    public static final SdkError WX_IWXAPI_INIT_ERR = new SdkError(-5400, "wechar init err");
    /**
     * Each code from -5401 to -5406 names in its message the WeChat response code it stands for,
     * -1 to -6 in order; for example, -5403 notes -3. The code -5407 carries no such number.
     */
    public static final SdkError WX_RESP_COMM_ERR = new SdkError(-5401, "wechar resp err comm : -1");
    public static final SdkError WX_RESP_USER_CANCEL_ERR = new SdkError(-5402, "wechar resp err user cancel : -2");
    public static final SdkError WX_RESP_SENT_FAILED_ERR = new SdkError(-5403, "wechar resp err sent failed : -3");
    public static final SdkError WX_RESP_AUTH_DENIED_ERR = new SdkError(-5404, "wechar resp err auth denied : -4");
    public static final SdkError WX_RESP_UNSUPPORT_ERR = new SdkError(-5405, "wechar resp err unsupport : -5");
    public static final SdkError WX_RESP_BAN_ERR = new SdkError(-5406, "wechar resp err ban : -6");
    public static final SdkError WX_RESP_UNKNOWN_ERR = new SdkError(-5407, "wechar resp err unknown");
    public static final SdkError WX_MISS_FRAME_ERR = new SdkError(-5409, "wechar missing frame");

    /**
     * Android package names. Amazon_List holds only "com.amazon", a leading segment rather than a
     * full package like the others.
     */
    public interface AppPackageName {
        String GooglePlay = "com.android.vending";
        String Facebook = "com.facebook.katana";
        String Amazon_List = "com.amazon";
        String GoJek = "com.gojek.app";
    }
    /**
     * Fully qualified class names kept as plain strings, so referring to them needs no
     * compile-time import of those classes.
     */
    public interface SdkClassName {
        String GooglePlay_BrowserActivity = "com.android.vending.AssetBrowserActivity";
        String Unity3d_AdUnitActivity = "com.unity3d.ads.adunit.AdUnitActivity";
        String Unity3d_AdUnitSoftwareActivity = "com.unity3d.ads.adunit.AdUnitSoftwareActivity";
        String Vungle_MraidFullScreenAdActivity = "com.vungle.publisher.MraidFullScreenAdActivity";
        String Vungle_VideoFullScreenAdActivity = "com.vungle.publisher.VideoFullScreenAdActivity";
        String Vungle_VunglePub = "com.vungle.publisher.VunglePub";
        String Facebook_AudienceNetworkActivity = "com.facebook.ads.AudienceNetworkActivity";
        String Wechat_IWXAPI = "com.tencent.mm.opensdk.openapi.IWXAPI";
        /**
         * Starts with a dot so it can be appended to a package name; for example,
         * "com.example.app" plus this tail gives "com.example.app.wxapi.WXEntryActivity".
         */
        String Wechat_WXEntryActivity_Tail = ".wxapi.WXEntryActivity";
        String Amazon_PurchasingService = "com.amazon.device.iap.PurchasingService";
        String Amazon_LoginActivity = "com.amazon.identity.auth.device.workflow.WorkflowActivity";
    }

    /**
     * User types are string codes "1" to "4" rather than ints, so checks against them must use
     * equals, not ==.
     */
    public interface UserType {
        String UNLOCKGAME = "1";
        String FACEBOOK = "2";
        String GOOGLE = "3";
        String GUEST = "4";
    }

    /**
     * Each field name starts with an underscore and its value is the literal key string. The two
     * can differ, as with _MODEL, whose key is "dname".
     */
    public static final String _NET = "net_type";
    public static final String _TIME = "time";
    public static final String _OS_VERSION = "os_ver";
    public static final String _SDK_VERSION = "sdk_ver";
    public static final String _APP_CHANNEL = "app_channel";
    public static final String _PLATFORM = "platform";
    public static final String _IMEI = "imei";
    public static final String _MAC = "mac";
    public static final String _ANDROID_ID = "android_id";
    public static final String _UUID = "uuid";
    public static final String _IS_INSTALL_GOPAY = "is_install_gopay";
    public static final String _MODEL = "dname";
    public static final String _CODE = "code";
    public static final String _MSG = "message";
    public static final String _DATA = "data";
    public static final String _GOODS_ID = "goods_id";
    public static final String _GOODS_NAME = "goods_name";
    public static final String _GOODS_DESC = "goods_desc";
    public static final String _THIRD_GOODS_ID = "third_goods_id";
    public static final String _THIRD_GOODS_NAME = "third_goods_name";
    public static final String _CHANNEL_TRADE_SN = "channel_trade_sn";
    public static final String _ORDER = "order";
    public static final String _MONEY = "money";
    public static final String _AMOUNT = "amount";
    public static final String _MONEY_TYPE = "money_type";
    public static final String _AMOUNT_TYPE = "amount_type";
    public static final String _CP_TRADE_SN = "cp_trade_sn";
    public static final String _PAY_TYPE = "pay_type";
    public static final String _PAY_URL = "pay_url";
    public static final String _STATE = "state";
    public static final String _EXT_DATA = "ext_data";
    public static final String _SIGN = "sign";
    public static final String _IS_GAME_CURRENCY = "is_game_currency";
    public static final String _GUEST_TOKEN = "guest_token";
    public static final String _USERNAME = "user_name";
    public static final String _PASSWORD = "password";
    public static final String _TYPE = "type";
    /**
     * Holds the same key, "type", as _TYPE, so both constants address one field.
     */
    public static final String _EDITPWD_TYPE = "type";
    public static final String _OPEN_ID = "open_id";
    public static final String _USER_ID = "user_id";
    public static final String _OPEN_TYPE = "open_type";
    public static final String _USER_TYPE = "user_type";
    public static final String _OPEN_TOKEN = "token";
    public static final String _SERVER_ID = "server_id";
    public static final String _SERVER_NAME = "server_name";
    public static final String _ROLE_ID = "role_id";
    public static final String _ROLE_NAME = "role_name";
    public static final String _ROLE_LEVEL = "role_level";
    public static final String _NICKNAME = "nick_name";
    public static final String _CODE_TOKEN = "code_token";
    /**
     * Holds the same key, "user_name", as _USERNAME.
     */
    public static final String _USER_NAME = "user_name";
    public static final String _BINDEMAIL = "bind_mail";
    /**
     * Holds the same key, "code", as _CODE.
     */
    public static final String _MAILCODE = "code";
    public static final String _FB_STATE = "fb_state";
    public static final String _FB_TYPE = "fb_type";
    public static final String _INAPP_PURCHASE_DATA = "inapp_purchase_data";
    public static final String _PURCHASE_SIGNATURE = "purchase_signature";
    public static final String _ORDER_PROOF_MD5 = "order_proof_md5";
    /**
     * Same key "token" as _OPEN_TOKEN.
     */
    public static final String _TOKEN = "token";
    public static final String _LOGINFO_CONTENT = "loginfo_content";
    public static final String _LOGINFO_TYPE = "loginfo_type";
    public static final String _GAME_ID = "game_id";
    public static final String _GAME_NAME = "game_name";
    public static final String _ADS_TYPE = "ads_type";
    public static final String _ADS_POSITION = "ads_position";
    public static final String _ADS_STATE = "ads_state";
    public static final String _ADS_EVENT = "ads_event";
    public static final String _BIND_FACEBOOK_URL = "facebook_bindurl";
    public static final String _BIND_GOOGLE_URL = "google_bindurl";

    public static final String _INSTALL_MARKER = "install_marker";
    public static final String _SWITCH_TYPE = "switch_type";
    public static final String _RECORDSCREEN_EVENT = "recordscreen_event";
    public static final String _RECORDSCREEN_STATE = "recordscreen_state";
    public static final String _RECORDSCREEN_DURATION = "recordscreen_duration";
    public static final String _RECORDSCREEN_FILESIZE = "recordscreen_filesize";

    public static final String _LANGUAGE = "language";
    public static final String _GOOGLE_AD_ID = "google_ad_id";

    /**
     * Generic listener with a separate method for success, error and cancel; T is whatever
     * response type the caller declares.
     */
    public interface SdkCallback<T> {
        public void onSuccess(T response);

        /**
         * Receives an SdkError, such as the shared instances defined above, carrying a numeric
         * code and a message.
         */
        public void onError(SdkError error);

        public void onCancel();
    }


}
