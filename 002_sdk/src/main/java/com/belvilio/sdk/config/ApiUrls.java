/*
 * Builds the SDK's server endpoint addresses from one base address. The base is read once, when
 * the class loads: the system property unlock.server is used if it is set, and otherwise
 * UnlockApplication.isTestUrl chooses the test or production base. Every endpoint field is that
 * base plus a query string, which is either a method= selector or a ct=/ac= pair. Two of them put
 * index.php in front of the query. All strings are joined during class initialisation, so changing
 * isTestUrl or the property afterwards changes no URL already built.
 */
package com.belvilio.sdk.config;

import com.belvilio.UnlockApplication;

/**
 * The fields are static but not final, so any one of them can be overwritten at runtime without
 * affecting the others.
 */
public class ApiUrls {

    /** 渠道后台 **/
    private static String PROD_BASE_URL                 = "http://api.prod-backend.example/";   //正式渠道后台地址
    private static String TEST_BASE_URL                 = "http://api.test-backend.example/";   //测试渠道后台地址
    /**
     * This is resolved only once. Reassigning baseUrl later leaves every field below unchanged,
     * because each was joined from the value held at load time.
     */
    private static String baseUrl                       = System.getProperty("unlock.server", UnlockApplication.isTestUrl ? TEST_BASE_URL : PROD_BASE_URL);

    public static String INIT_URL                       = baseUrl + "?method=user.init";        //渠道初始化接口地址
    public static String ACTIVE_URL                     = baseUrl + "?method=user.active";      //游客登录接口地址
    public static String REGISTER_URL                   = baseUrl + "?method=user.register";    //账号注册接口地址
    public static String LOGIN_URL                      = baseUrl + "?method=user.login";       //账号登录接口地址
    public static String THIRD_LOGIN_URL                = baseUrl + "?method=user.thirdLogin";  //第三方登录接口地址
    public static String PAY_ORDER_URL                  = baseUrl + "?method=pay.order";        //下单接口地址
    public static String PAY_ORDER_INFO_URL             = baseUrl + "?method=pay.getOrderInfo"; //获取订单信息接口地址
    public static String PAY_CALLBACK_URL               = baseUrl + "?method=pay.callback";     //支付结果通知接口地址

    /** 日志后台 **/
    public static String GOOGLE_PAY_LOG_URL             = baseUrl + "?ct=paylog&ac=google";     //google支付日志的URL

    public static String GET_THIRD_URL                  = baseUrl + "?method=user.getThirdUrl";

    public static String PRODUCT_INFO_URL               = baseUrl + "?method=pay.product.getProductInfo"; //获取商品列表的URL
    public static String BIND_LOGIN_URL                 = baseUrl + "?method=user.bindLogin"; //绑定游客
    public static String BIND_REGISTER_URL              = baseUrl + "?method=user.bindRegister"; //绑定游客
    public static String THIRD_BIND_GUEST_URL           = baseUrl + "?method=user.thirdBindGuest"; //绑定第三方
    public static String SEND_CODE_MAIL_URL             = baseUrl + "?method=user.send_code_mail"; //发送验证邮件
    public static String SEND_BIND_SAFEMAIL_URL         = baseUrl + "?method=user.send_bind_safemail"; //发送绑定验证邮件
    public static String SEND_MAIL_URL                  = baseUrl + "?method=user.sendMail"; //发送修改密码邮件
    public static String CHECK_MAIL_CODE_URL            = baseUrl + "?method=user.checkMailCode"; //验证邮箱
    public static String EDIT_PASSWORD_URL              = baseUrl + "?method=user.editPassword"; //修改密码

    /**
     * Callers append a method name to this prefix; appending bindLogin gives the same string as
     * BIND_LOGIN_URL.
     */
    public static String USER_METHOD_PREFIX_URL         = baseUrl + "?method=user.";

    public static String USER_ONLINE_URL                = baseUrl + "?ct=UserOnline&ac=android_online";
    public static String FACEBOOK_ADVERT_URL            = baseUrl + "?ct=advert&ac=advert&advert_type=facebook";
    public static String ADVERT_URL                     = baseUrl + "?ct=advert&ac=advert&advert_type=advert";
    /**
     * Unlike the method= endpoints, this field and TERMS_URL put index.php between the base and
     * the query string.
     */
    public static String FACEBOOK_DOWNLOAD_URL          = baseUrl + "index.php?ct=game&ac=download&share_type=facebook";
    public static String ADVERT_CHANNEL_URL             = baseUrl + "?ct=advert&ac=advert&advert_type=advert_channel";
    public static String RECORD_LOG_URL                 = baseUrl + "?ct=RecordScreen&ac=record_android_log";
    public static String SDK_LOG_URL                    = baseUrl + "?ct=Sdklog&ac=google";

    public static String TERMS_URL                      = baseUrl + "index.php?ct=index&ac=terms";
    public static String PAY_LIST_URL                      = baseUrl + "?ct=pay&ac=pay_list";

}
