package com.belvilio.sdk.google.iab.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 */
public class Inventory {
	/**
	 * Both maps are keyed by SKU; a later put for the same SKU replaces the earlier entry.
	 */
	Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	/**
	 * Returns the listing details for an in-app product.
	 * @param sku The sku of the item
	 * @return The listing details for the requested product, or null if there is no details
	 *     for the given sku
	 */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	/**
	 * Returns purchase information for a given product, or null if there is no purchase.
	 * 返回指定商品的购买记录，如果没有购买记录则返回 null
	 * @param sku The SKU of the item
	 * @return The purchase information for the requested product, or null if there is
	 *     no purchase
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	/** 是否有购买商品的记录 */
	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	/** Return whether or not details about the requested product are available. */
	public boolean hasSkuDetails(String sku) {
		return skuDetails.containsKey(sku);
	}

	/**
	 * Erases the purchase for the given SKU, if there is one.
	 */
	public void erasePurchase(String sku) {
		// Does nothing for an unknown SKU.
		if (purchases.containsKey(sku)) purchases.remove(sku);
	}

	/** Returns a list of all owned product IDs. */
	List<String> getAllPurchaseKeys() {
		// A new list on each call, so callers may change it without touching the inventory;
		// HashMap order is unspecified.
		return new ArrayList<String>(purchases.keySet());
	}

	/**
	 * Returns a list of all purchased SKUs for a given item type
	 * @param itemType The item type
	 * @return The list of SKUs
	 */
	List<String> getSkusOfType(String itemType) {
		List<String> result = new ArrayList<String>();
		for (Purchase p : purchases.values()) {
			// Exact, case-sensitive match on the purchase's item type.
			if (p.getItemType().equals(itemType))
				result.add(p.getSku());
		}
		return result;
	}

	/** Returns a list of all owned products. */
	public List<Purchase> getAllPurchases() {
		// A copy; edits to the returned list do not affect the stored purchases.
		return new ArrayList<Purchase>(purchases.values());
	}

	void putSkuDetails(SkuDetails d) {
		// Keyed by the JSON productId; a JSON without one gives an empty-string key.
		skuDetails.put(d.getProductId(), d);
	}

	void putPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

}
