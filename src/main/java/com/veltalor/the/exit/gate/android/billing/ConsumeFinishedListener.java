/*
 * Receives the purchase that a consume call handled, along with that call's result.
 */
package com.veltalor.the.exit.gate.android.billing;

public interface ConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, IabResult result);
}
