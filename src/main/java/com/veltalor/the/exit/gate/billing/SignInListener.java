package com.veltalor.the.exit.gate.billing;

/**
 * Play Games sign-in state changes.
 */
public interface SignInListener {
	/**
	 * Passed to BillingService.signIn and signOut.
	 */
	void onSignedIn();
	void onSignedOut();
}
