/*
 * Passes billing results to the gameplay screen. A success adds the bought medipack count
 * (addMediPacks also turns ads off), stops the shop spinner, shows a thank-you message and
 * refreshes the revive dialog count. A failure stops the spinner and shows the message. A null or
 * empty product list is reported through the failure path. openShop registers it on the billing
 * callback.
 */
package com.veltalor.the.exit.gate;

import com.veltalor.the.exit.gate.billing.Product;
import com.veltalor.the.exit.gate.billing.PurchaseListener;

class GamePlayPurchaseListener implements PurchaseListener {
	final GamePlayScreen owner;
	
	GamePlayPurchaseListener(GamePlayScreen owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onPurchaseSuccess(int medicCount,String... productIds) {
		owner.addMediPacks(medicCount);
		owner.shopPanel.stopSpinner();
		owner.shopPanel.showMessage("Purchase Successful", "Thank you for purchasing, ...if purchase does not appear, please re-launch the game.");
		owner.reviveDialog.updateCount();
	}

	@Override
	public void onPurchaseFailed(String message) {
		owner.shopPanel.stopSpinner();
		owner.shopPanel.showMessage("Purchase Failed", message);
	}

	@Override
	public void onProductsLoaded(Product... items) {
		if(items!=null && items.length != 0){
			owner.shopPanel.updateItems(items);
		}else{
			onPurchaseFailed("Sorry there is a problem loading, check your internet connection");
		}
	}
		
	
}
