/*
 * Parcelable so an order can travel as an Intent extra into the purchase screen. writeToParcel and
 * the Parcel constructor must keep the same field order, orderId then productId; swapping one
 * would read each value into the other field.
 */
package com.belvilio.sdk.google.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What GoogleIabAct needs to buy one order: the SDK order id (sent as the developer payload) and
 * the Play product id.
 */
public class GooglePayData implements Parcelable {

    private String orderId;
    private String productId;

    public GooglePayData(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }

    protected GooglePayData(Parcel in) {
        orderId = in.readString();
        productId = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(productId);
    }

    /**
     * Android rebuilds the object through this static CREATOR when the extra is read.
     */
    public static final Creator<GooglePayData> CREATOR = new Creator<GooglePayData>() {
        @Override
        public GooglePayData createFromParcel(Parcel in) {
            return new GooglePayData(in);
        }

        @Override
        public GooglePayData[] newArray(int size) {
            return new GooglePayData[size];
        }
    };
}
