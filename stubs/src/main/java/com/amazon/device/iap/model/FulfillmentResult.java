// Stand-in for Amazon's com.amazon.device.iap.model.FulfillmentResult, written for this project from its
// callers (IapConsumablesHelper, IapPurchasingListener).
package com.amazon.device.iap.model;

/**
 * Only FULFILLED here; Amazon's enum also has UNAVAILABLE.
 */
public enum FulfillmentResult {
    FULFILLED
}
