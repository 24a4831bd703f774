package com.belvilio.sdk.model;

/**
 * Public mutable fields with no checks; money stays a string so the amount text is passed on
 * without float rounding.
 */
public class PayData {

	public String userId; 			//平台用户id
	public String money; 			//用户实际支付金额
	/**
	 * Only moneyType and gameCurrency have defaults; every other field is null until the caller
	 * sets it.
	 */
	public String moneyType = "USD"; 		//对应money的货币类型，默认是USD
	public boolean gameCurrency = true; 	//道具商品是否为游戏货币
	public String gameName; 		//游戏名称
	public String serverId; 		//游戏服务器id
	public String serverName; 		//游戏服务器名称
	public String roleId; 			//角色id
	public String roleName; 		//角色昵称
	public String roleLevel; 		//角色等级
	public String goodsId; 			//游戏后台的商品id
	public String goodsName; 		//商品名称
	public String goodsDesc; 		//商品描述
	public String thirdGoodsId; 	//第三方商品id
	public String thirdGoodsName; 	//第三方商品名称
	public String cpTradeSn; 		//cp方自己的订单号
	public String extData; 			//透传字段
	@Override
	public String toString() {
		// The labels use snake_case while the field names are camelCase.
		return "PayData [user_id=" + userId
				+ ", money=" + money + ", money_type=" + moneyType
				+ ", game_name=" + gameName
				+ ", server_id=" + serverId + ", server_name=" + serverName
				+ ", role_id=" + roleId + ", role_name=" + roleName
				+ ", role_level=" + roleLevel + ", goods_id=" + goodsId
				+ ", goods_name=" + goodsName + ", goods_desc=" + goodsDesc
				+ ", third_goods_id=" + thirdGoodsId
				+ ", third_goods_name=" + thirdGoodsName + ", cp_trade_sn="
				+ cpTradeSn + ", ext_data=" + extData
				+ ", isGameCurrency=" + gameCurrency + "]";
	}
}
