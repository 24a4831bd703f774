/*
 * Groups the SDK's shared constants: WeChat share scenes and login types as enums that carry wire
 * values, string keys for user, role and payment data, pay type names, and a set of error objects.
 * Each enum's toString returns its carried value rather than the constant name, so string
 * concatenation yields the code. Error objects keep only a code and fetch their message from
 * UnlockSDK the first time getErrMsg is called.
 */
package com.belvilio;

import android.text.TextUtils;

/**
 * sdk常量定义
 */
public class UnlockConstant {

    /*  ====  //核心类全路径名 // ========================================================================================== //核心类全路径名 ==== //  */
    protected static final String CLASS_CORE = "com.belvilio.sdk.Unlock";

    /*  ====  //适用范围 // ========================================================================================== //适用范围 ==== //  */
    public enum WXShareSceneType {
        /**
         * value() returns the codes 0, 1 and 2, and toString returns the same codes as strings.
         * For example, FRIENDSCIRCLE + "" gives "1", while name() still gives FRIENDSCIRCLE.
         */
        CHATWINDOW(0),
        FRIENDSCIRCLE(1),
        COLLECTION(2);

        /**
         * The constructor always replaces the initial 0, so each constant's code is the number in
         * its declaration.
         */
        private int code = 0;

        WXShareSceneType(int code) {
            this.code = code;
        }

        public int value() {
            return this.code;
        }

        public String toString() {
            return code+"";
        }
    }

    /*  ====  //第三方登录类型 // ========================================================================================== //第三方登录类型 ==== //  */
    public enum LoginType {
        /**
         * value() and toString both return the lowercase string, for example "google" for GOOGLE;
         * use name() to get the constant name.
         */
        FACEBOOK("facebook"),
        GOOGLE("google"),
        GUEST("guest");

        private String loginValue = "";

        LoginType(String loginValue) {
            this.loginValue = loginValue;
        }

        public String value() {
            return this.loginValue;
        }

        public String toString() {
            return loginValue;
        }
    }

    /*  ====  //用户数据 // ========================================================================================== //用户数据 ==== //  */
    public interface UserDataField {
        /*游戏ID*/
        String GAME_ID = "game_id";
        /*游戏名称*/
        String GAME_NAME = "game_name";
        /*用户id*/
        String USER_ID = "user_id";
        /*设备id*/
        String TOKEN = "token";
        /*用户类型*/
        String USER_TYPE = "user_type";
        /*用户昵称*/
        String USER_NAME = "user_name";
        /*第三方昵称*/
        String NICK_NAME = "nick_name";
        /*绑定类型*/
        String BIND_TYPE = "bind_type";
        /*绑定邮箱*/
        String BIND_MAIL = "bind_mail";
    }

    /*  ====  //角色数据 // ========================================================================================== //角色数据 ==== //  */
    public interface RoleDataField {
        /*游戏id*/
        String GAME_ID = "game_id";
        /*游戏名称*/
        String GAME_NAME = "game_name";
        /*用户id*/
        String USER_ID = "user_id";
        /*用户昵称*/
        String USER_NAME = "user_name";
        /*用户类型*/
        String USER_TYPE = "user_type";
        /*角色id*/
        String ROLE_ID = "role_id";
        /*角色昵称*/
        String ROLE_NAME = "role_name";
        /*角色等级*/
        String ROLE_LEVEL = "role_level";
        /*服务器id*/
        String SERVER_ID = "server_id";
        /*服务器名称*/
        String SERVER_NAME = "server_name";
    }

    /*  ====  //支付类型 // ========================================================================================== //支付类型 ==== //  */
    public interface PayType {
        String WEB = "web";
        String GOOGLE = "google";
    }

    /*  ====  //支付数据 // ========================================================================================== //支付数据 ==== //  */
    public interface PayDataField {
        /*游戏id*/
        String GAME_ID = "game_id";
        /*游戏名称*/
        String GAME_NAME = "game_name";
        /*用户id*/
        String USER_ID = "user_id";
        /*服务器id*/
        String SERVER_ID = "server_id";
        /*服务器名稱*/
        String SERVER_NAME = "server_name";
        /*角色id*/
        String ROLE_ID = "role_id";
        /*角色等级*/
        String ROLE_LEVEL = "role_level";
        /*角色名称*/
        String ROLE_NAME = "role_name";
        /*商品id*/
        String GOODS_ID = "goods_id";
        /*商品名称*/
        String GOODS_NAME = "goods_name";
        /*商品描述*/
        String GOODS_DESC = "goods_desc";
        /*扩展参数*/
        String EXT_DATA = "ext_data";
        /*cp的交易订单号*/
        String CP_TRADE_SN = "cp_trade_sn";
        /*交易号*/
        String ORDER_SN = "order_sn";
        /*Google Play 第三方商品ID*/
        String THIRD_GOODS_ID = "third_goods_id";
        /*Google Play 第三方商品名称*/
        String THIRD_GOODS_NAME = "third_goods_name";
        /*Google Play 交易号*/
        String PURCHASE_TOKEN = "purchase_token";
        /*Google Play 交易状态*/
        String PAY_STATUS = "pay_status";
        /*充值金额*/
        String AMOUNT = "amount";
        /*游戏货币类型*/
        String AMOUNT_TYPE = "amount_type";
        /*实际花费金额*/
        String MONEY = "money";
        /*实际花费货币类型*/
        String MONEY_TYPE = "money_type";
        /*是否游戏币订单 0否 1是 */
        String IS_GAME_CURRENCY = "is_game_currency";
        /*支付加密字段*/
        String SIGN = "sign";
        /*支付类型*/
        String PAY_TYPE = "pay_type";

    }


    /*  ====  //错误信息 // ========================================================================================== //错误信息 ==== //  */
    public interface ErrorType {
        /** SDK未初始化 */
        SdkError INSTANCE_NULL = new SdkError(-1000);
        /** 返回空指针 */
        SdkError NULL = new SdkError(-1001);
        /** 取消 */
        SdkError CANCEL = new SdkError(-1002);
        /** 无权限 */
        SdkError NO_PERMISSION = new SdkError(-1009);
        /** 用户id为空 */
        SdkError EMPTY_USER_ID = new SdkError(-1010);

        /*内部类*/
        class SdkError {
            /**
             * Set only by the constructor. The ErrorType constants use negative codes from -1000
             * to -1010, with gaps.
             */
            private int errCode;/*错误码*/
            /**
             * Starts empty and is filled on the first getErrMsg call. ErrorType instances are
             * shared interface constants, so the cached text is shared by every user of that
             * constant.
             */
            private String errMsg;/*错误信息*/

            public SdkError(int errCode) {
                this.errCode = errCode;
                this.errMsg = "";
            }

            public int getErrCode() {
                return errCode;
            }

            public String getErrMsg() {
                // A null or empty message triggers a lookup, so a lookup that returns an empty
                // string is retried on the next call instead of being kept.
                if (TextUtils.isEmpty(errMsg)){
                    errMsg = UnlockSDK.getInstance().getStateMsgByCode(errCode);
                }
                return errMsg;
            }

            /**
             * Reads the field directly, so before any getErrMsg call the message part is empty,
             * for example "UnlockError[ErrCode : -1002, ErrMsg : ]".
             */
            public String toString() {
                return "UnlockError[ErrCode : " + errCode + ", ErrMsg : " + errMsg + "]";
            }
        }
    }

}
