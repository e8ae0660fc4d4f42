/*
 * Forwards billing results to the level-select screen. On success it credits the bought count and
 * refreshes the counter; on failure it shows the failure text in the dialog. An empty product list
 * is treated as a failure.
 */
package com.veltalor.the.exit.gate;

import com.veltalor.the.exit.gate.billing.Product;
import com.veltalor.the.exit.gate.billing.PurchaseListener;

// callback class that updates the purchase ui on result
class LevelSelectPurchaseListener implements PurchaseListener {

	final LevelSelectScreen screen;

	LevelSelectPurchaseListener(LevelSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onPurchaseSuccess(int count, String... productIds) {

		// The pack count is credited as medi-packs.
		screen.addMediPacks(count);
		// The spinner is stopped before the message is shown, on both the success and the failure
		// path.
		screen.purchaseDialog.stopSpinner();
		screen.purchaseDialog.showMessage("Purchase Successful", "Thank you for purchasing, ...if purchase does not appear, please re-launch the game.");
		screen.purchaseButton.updateCount();
	}

	@Override
	public void onPurchaseFailed(String logData) {
		screen.purchaseDialog.stopSpinner();
		screen.purchaseDialog.showMessage("Purchase Failed", logData);
	}

	@Override
	public void onProductsLoaded(Product... products) {

		// A null or empty product array goes to onPurchaseFailed, so the user gets a message
		// instead of an empty dialog.
		if (products != null && products.length != 0)
			screen.purchaseDialog.updateItems(products);
		else
			this.onPurchaseFailed("Sorry there is a problem loading, check your internet connection");
	}

}
