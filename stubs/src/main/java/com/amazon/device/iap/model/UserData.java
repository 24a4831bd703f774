// Stand-in for Amazon's com.amazon.device.iap.model.UserData, written for this project from its callers
// (IapPurchasingListener).
package com.amazon.device.iap.model;

public class UserData {
    private final String userId;
    private final String marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId() {
        return userId;
    }

    public String getMarketplace() {
        return marketplace;
    }
}
