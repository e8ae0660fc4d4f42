/*
 * Receives the result when billing setup finishes.
 */
package com.veltalor.the.exit.gate.android.billing;

public interface SetupFinishedListener {
	void onSetupFinished(IabResult result);
}
