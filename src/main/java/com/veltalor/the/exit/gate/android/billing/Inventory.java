package com.veltalor.the.exit.gate.android.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store holds for the user: product details and owned purchases, by sku.
 */
public class Inventory {
	/**
	 * Both getters return null for an sku not present in the map.
	 */
	Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}
}
