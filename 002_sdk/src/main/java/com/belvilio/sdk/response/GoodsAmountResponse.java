/*
 * Reads the third-party goods id, amount and amount type, all as strings, from the reply's data
 * object.
 */
package com.belvilio.sdk.response;

import org.json.JSONObject;

public class GoodsAmountResponse extends BaseResponse {
    private String thirdGoodsId;

    private String amount;

    private String amountType;

    public GoodsAmountResponse(String json) {
        super(json);
    }

    @Override
    protected void parseData(JSONObject data) {
        // BaseResponse only calls parseData with a non-null object, so this guard matters only for
        // direct calls.
        if (data == null) {
            return;
        }
        thirdGoodsId = data.optString("third_goods_id", "");
        amount = data.optString("amount", "");
        amountType = data.optString("amount_type", "");
    }

    public String getThirdGoodsId() {
        return thirdGoodsId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountType() {
        return amountType;
    }
}
