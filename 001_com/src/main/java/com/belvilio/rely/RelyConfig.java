/*
 * Constants shared across the SDK: response result codes, field keys for requests and responses,
 * SharedPreferences file and key names, and directories under external storage for patch files and
 * a test folder.
 */
package com.belvilio.rely;

import android.os.Environment;

import java.io.File;

public class RelyConfig {

    //获取返回信息的code值成功返回1
    public static final int STATE_SUCCESS = 1;

    //获取返回信息的code值失败返回0
    public static final int STATE_FAIL = 0;

    //获取返回信息的code值特殊情况返回2
    public static final int STATE_SPECIAL = 2;

    public static final int TIME_OUT = 30000;

    //获取返回信息的code键、data键、message键以及对应的值等
    public static final String _CODE = "code";
    public static final String _DATA = "data";
    public static final String _MSG = "message";


    //sp化时的配置常量：文件名、key及默认值
    public static final String SHAREDPREFERENCES_NAME = "HotfixConfig";
    /**
     * Keys in the HotfixConfig preferences: SP_VERSION_KEY holds the SDK version int that RelyUtil
     * reads and writes, and SP_ADJUST_IMEI_KEY caches the IMEI string so the telephony value is
     * stored once.
     */
    public static final String SP_VERSION_KEY = "NewestSdkVersion";
    public static final String SP_ADJUST_IMEI_KEY = "AdjustIMEI";

    //web请求所需要的平台，宏常量
    public static final String PLATFORM = "android";

    //服务端的SDK存放地址（版本） _TARGET_VERSION
    public static final String _TARGET_VERSION = "target_version";
    public static final String _GOOGLE_AD_ID = "google_ad_id";

    //服务端SDK地址key和所需要的校验token。
    public static final String _HOTFIX_URL = "hotfix_url";
    public static final String _HOTFIX_TOKEN = "hotfix_token";


    //补丁文件存放目录
    public static final String _HOTFIXFILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Android" + File.separator + "unlock" + File.separator;


    //补丁相关的目录名
    public static final String _HOTFIX_BACKUP_FILENAME = "unlock_hotfix_backup";
    /**
     * Bare folder names with no separators; they must be joined to a base directory before use.
     */
    public static final String _HOTFIX_DEX_FILENAME = "unlock_hotfix_dex";
    public static final String _HOTFIX_DOWN_FILENAME = "unlock_hotfix_down";
    public static final String _HOTFIX_TEMP_FILENAME = "unlock_hotfix_temp";


    public static final String _TIME = "time";


    //Sign加密所需要设备信息的常量字节
    public static final String _PLATFORM = "platform";
    /**
     * Field names only; RelyUtil produces the matching values, for example getModel for "dname"
     * and getNetworkName for "net_type".
     */
    public static final String _IMEI = "imei";
    public static final String _ANDROID_ID = "android_id";
    public static final String _UUID = "uuid";
    public static final String _SDK_VERSION = "sdk_ver";
    public static final String _OS_VERSION = "os_ver";
    public static final String _NET = "net_type";
    public static final String _MODEL = "dname";
    public static final String _MAC = "mac";
    public static final String _LANGUAGE = "language";

    //游戏ID
    public static final String _GAME_ID = "game_id";


    //Sign加密计算 - 签名字段
    public static final String _SIGN = "sign";


    /**
     * 获取网络请求的code,返回1成功0失败、
     */
    public static final String _STATE = "state";


    /**
     * Computed once at class load. RelyLog checks for its marker file in this folder, so the file
     * must exist here for that logging switch to turn on.
     */
    public static final String SDCARD_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Android" + File.separator + "unlock" + File.separator + "test" + File.separator;


}
