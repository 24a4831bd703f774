// Stand-in for Amazon's com.amazon.device.iap.model.RequestId, written for this project from its callers
// (IapPurchasingListener logs it).
package com.amazon.device.iap.model;

import java.util.UUID;

public class RequestId {
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
