/*
 * Builds a third-party payment URL by appending a signed query string of order, role and device
 * data to a base URL. The constructor reads the PayData and device info once and keeps the
 * resulting query string. buildUrl then only decides how to join that string to the base, so
 * changes made to the PayData afterward are not reflected.
 */
package com.belvilio.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.google.iab.model.Base64Encoder;
import com.belvilio.sdk.model.PayData;
import com.belvilio.sdk.storage.GameMetaData;
import com.belvilio.sdk.util.AppUtils;
import com.belvilio.sdk.util.DeviceInfo;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.RequestParams;

import java.util.Locale;

public class ThirdPartyUrlBuilder {
    private Context context;
    private String thirdUrl;
    private String queryString;
    private PayData paymentParams;

    public ThirdPartyUrlBuilder(Context context, PayData payData,String thirdUrl) {
        this.context = context;
        this.paymentParams = payData;
        this.thirdUrl = thirdUrl;
        this.queryString = buildParams().toQueryString();
    }

    public String buildUrl() {
        Logger.logDebug("mThirdUrl = "+ thirdUrl);
        String url = "";
        // Returns an empty string, never null, when the base or the query is empty or the base
        // does not start with http; https also passes the check.
        if (TextUtils.isEmpty(thirdUrl)) {
            return url;
        }

        if (TextUtils.isEmpty(queryString)) {
            return url;
        }

        if (thirdUrl.indexOf("http") != 0) {
            return url;
        }

        // 若url最后一位是?,则拼接的时候不用拼接?
        // 若url中含有?且不在最后一位，则拼接的时候用&连接
        // 若以上都不满足，则拼接的时候用?连接
        int lastRequestIndex = thirdUrl.lastIndexOf("?");
        // Examples with query a=1: /pay? gives /pay?a=1, /pay?x=2 gives /pay?x=2&a=1, /pay/ gives
        // /pay/?a=1, and /pay gives /pay/?a=1.
        if (lastRequestIndex == thirdUrl.length() - 1) {
            return thirdUrl + queryString;
        } else if (lastRequestIndex == -1) {
            // 没有?并且最后一位是/，则直接拼接?，否则拼接/?
            if(thirdUrl.lastIndexOf("/") == thirdUrl.length() -1){
                return thirdUrl + "?" + queryString;
            }else{
                return thirdUrl + "/?" + queryString;
            }
        } else{
            return thirdUrl + "&" + queryString;
        }
    }
    private int isGoPayInstalled(Context context){
        // Returns 1 if the package is installed and 0 otherwise; a null context counts as not
        // installed. The result is sent as a string parameter.
        return  (context!=null && AppUtils.isPackageInstalled(context, "com.gojek.app")) ? 1 : 0;
    }
    private RequestParams buildParams() {
        // sign was already computed inside buildBaseParams, so the parameters put below are added
        // after it and are not part of what getSign saw.
        RequestParams params = buildBaseParams();
        params.putParam("role_name", paymentParams.roleName);
        params.putParam("goods_name", paymentParams.goodsName);
        params.putParam("third_goods_name", paymentParams.thirdGoodsName);
        params.putParam("platform", "android");
        params.putParam("uuid", DeviceInfo.getUuid(context));
        params.putParam("imei", DeviceInfo.getAdjustImei(context));
        params.putParam("google_ad_id", DeviceInfo.getGoogleAdId(context));
        params.putParam("android_id", DeviceInfo.getAndroidId(context));
        params.putParam("dname", DeviceInfo.getDeviceModel());
        params.putParam("mac", DeviceInfo.getMacAddress());
        params.putParam("net_type", DeviceInfo.getNetworkType(context));
        params.putParam("os_ver", DeviceInfo.getOsVersion());
        params.putParam("sdk_ver", "1500");
        // Example: a default locale of en_US is sent as en_us.
        params.putParam("language", Locale.getDefault().toString().toLowerCase());
        // Unix time in whole seconds. Example: 1700000000123 ms is sent as 1700000000.
        params.putParam("time", "" + System.currentTimeMillis() / 1000);
        params.putParam("is_install_gopay", isGoPayInstalled(context)+"");
        return params;
    }

    private RequestParams buildBaseParams() {
        RequestParams params = new RequestParams();
        params.putParam("game_id", GameMetaData.getGameId(context));
        params.putParam("user_id",paymentParams.userId);
        params.putParam("money", paymentParams.money);
        params.putParam("money_type", paymentParams.moneyType);
        params.putParam("game_name", paymentParams.gameName);
        params.putParam("server_id", paymentParams.serverId);
        params.putParam("server_name", paymentParams.serverName);
        params.putParam("role_id", paymentParams.roleId);
        params.putParam("role_name", paymentParams.roleName);
        params.putParam("role_level", paymentParams.roleLevel);
        params.putParam("goods_id", paymentParams.goodsId);
        params.putParam("goods_name", paymentParams.goodsName);
        params.putParam("goods_desc", paymentParams.goodsDesc);
        params.putParam("third_goods_id", paymentParams.thirdGoodsId);
        params.putParam("third_goods_name", paymentParams.thirdGoodsName);
        params.putParam("cp_trade_sn", paymentParams.cpTradeSn);
        // extData must not be null. Its bytes are taken in the platform default charset and passed
        // through Base64Encoder.
        params.putParam("ext_data", Base64Encoder.encode(paymentParams.extData.getBytes()));
        params.putParam("is_game_currency", paymentParams.gameCurrency ? "1" : "0");
        // Computed last in this method, over the parameters put so far.
        params.putParam("sign", params.getSign(context));
        return params;
    }
}
