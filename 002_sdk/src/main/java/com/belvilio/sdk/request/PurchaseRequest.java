/*
 * Sends a PayData order to the third-party pay path. It uses the same fields as GooglePayRequest
 * except pay_type, which is not set here. User and role fields come from PayData, not from the
 * session.
 */
package com.belvilio.sdk.request;

import android.content.Context;

import com.belvilio.sdk.config.ApiUrls;
import com.belvilio.sdk.model.PayData;
import com.belvilio.sdk.util.RequestParams;

public class PurchaseRequest extends BaseRequest {
	/**
	 * Must be non-null when buildParams runs.
	 */
	private PayData payInfo;

	public PurchaseRequest(Context context, PayData payInfo) {
		super(context);
		this.payInfo = payInfo;
	}

	public String getApiPath() {
		return ApiUrls.GET_THIRD_URL;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = super.buildParams();

		// The user id comes from the caller's PayData, so it can differ from the session token.
		params.putParam("user_id", payInfo.userId);
		params.putParam("money", payInfo.money);
		params.putParam("money_type", payInfo.moneyType);
		params.putParam("game_name", payInfo.gameName);
		params.putParam("server_id", payInfo.serverId);
		params.putParam("server_name", payInfo.serverName);
		params.putParam("role_id", payInfo.roleId);
		params.putParam("role_name", payInfo.roleName);
		params.putParam("role_level", payInfo.roleLevel);
		params.putParam("goods_id", payInfo.goodsId);
		params.putParam("goods_name", payInfo.goodsName);
		params.putParam("goods_desc", payInfo.goodsDesc);
		params.putParam("third_goods_id", payInfo.thirdGoodsId);
		params.putParam("third_goods_name", payInfo.thirdGoodsName);
		params.putParam("cp_trade_sn", payInfo.cpTradeSn);
		params.putParam("ext_data", payInfo.extData);
		// true becomes "1" and false becomes "0".
		params.putParam("is_game_currency", payInfo.gameCurrency ? "1" : "0");

		return params;
	}
}
