// Stand-in for Amazon's com.amazon.device.iap.model.ProductType, written for this project from its callers
// (IapPurchasingListener switches on Receipt.getProductType()).
package com.amazon.device.iap.model;

/**
 * Only CONSUMABLE here; Amazon's enum also has ENTITLED and SUBSCRIPTION.
 */
public enum ProductType {
    CONSUMABLE
}
