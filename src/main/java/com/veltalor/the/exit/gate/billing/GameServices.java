package com.veltalor.the.exit.gate.billing;

/**
 * Told when the platform services are ready.
 */
public interface GameServices {
	/**
	 * The callback passed to BillingService.connect.
	 */
	void onOpen();
}
