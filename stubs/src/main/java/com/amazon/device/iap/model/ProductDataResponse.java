// Stand-in for Amazon's com.amazon.device.iap.model.ProductDataResponse, written for this project from its
// callers (IapPurchasingListener). The stand-in service never asks for product data, so it makes none.
package com.amazon.device.iap.model;

import java.util.Set;

/**
 * No product data or request id here, unlike Amazon's class.
 */
public class ProductDataResponse {
    private final RequestStatus requestStatus;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestStatus requestStatus, Set<String> unavailableSkus) {
        this.requestStatus = requestStatus;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }
}
