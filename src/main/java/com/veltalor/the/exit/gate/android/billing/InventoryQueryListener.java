/*
 * Receives the result of an inventory query, together with the inventory.
 */
package com.veltalor.the.exit.gate.android.billing;

public interface InventoryQueryListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
