/*
 * Receives the outcome of a purchase flow and the purchase that came from it.
 */
package com.veltalor.the.exit.gate.android.billing;

public interface PurchaseFinishedListener {
	void onPurchaseFinished(IabResult result, Purchase purchase);
}
