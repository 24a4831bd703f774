package com.belvilio.sdk.config;

/**
 * 配置的键值常量
 */
public class ConfigKeys {

    /**
     * 记录配置文件的文件名
     */
    public static final String  PREFS_NAME                  = "UnlockConfig";
    /**
     * 首次进入游戏的Key值
     */
    public static final String  FIRST_GAME_KEY              = "FirstGame";
    /**
     * 首次登录的Key值
     */
    public static final String  FIRST_LOGIN_KEY             = "FirstLogin";
    /**
     * 初次登录成功标记的Key值
     */
    public static final String  LOGIN_SUCCESS_FLAG_KEY      = "LoginSuccessFlag";
    /**
     * 是否已经自动登录
     */
    public static final String  AUTO_LOGIN_COMPLETE_KEY     = "AutoLoginComplete";
    /**
     * 游客账号
     */
    public static final String  GUEST_USER_ID_KEY           = "GuestUserId";
    /**
     * 游客账号URL
     */
    public static final String  GUEST_API_URL_KEY           = "GuestApiUrl";
    /**
     * 最后一次登录的帐号
     */
    public static final String  LAST_LOGIN_ACCOUNT_KEY      = "LastLoginAccount";
    /**
     * 最后一次登录的密码
     */
    public static final String  LAST_LOGIN_PASSWORD_KEY     = "LastLoginPassword";
    /**
     * 最后一次登录的时间
     */
    public static final String  LAST_LOGIN_TIME_KEY         = "LastLoginTime";
    /**
     * 最后登录的昵称
     */
    public static final String  LAST_LOGIN_NICKNAME_KEY     = "LastLoginNickname";

    /**
     * 交易的sn
     */
    public static final String  TRADE_SN_PREFIX      = "Unlock_Trade_Sn:";
}
