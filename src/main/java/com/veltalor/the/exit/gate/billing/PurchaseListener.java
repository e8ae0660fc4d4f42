package com.veltalor.the.exit.gate.billing;

/**
 * Store results for the game core.
 */
public interface PurchaseListener {
	/**
	 * The listeners in this game credit count as medi-packs.
	 */
	void onPurchaseSuccess(int count, String... productIds);
	void onPurchaseFailed(String message);
	void onProductsLoaded(Product... products);
}
