package com.veltalor.the.exit.gate.billing;

/**
 * Store requests from the game core: load the products, buy one.
 */
public interface BillingCallback {
	void setListener(PurchaseListener listener);
	/**
	 * Asks the store to buy productId. The result comes back through a PurchaseListener.
	 */
	void onPurchaseComplete(String productId, int quantity, PurchaseListener listener);
}
