/*
 * Relays billing callbacks to the menu's shop panel. On success it adds the purchased count of
 * medi-packs and shows a thank-you message; on failure it shows the given message. Both paths hide
 * the spinner.
 */
package com.veltalor.the.exit.gate;

import com.veltalor.the.exit.gate.billing.Product;
import com.veltalor.the.exit.gate.billing.PurchaseListener;

class MenuPurchaseListener implements PurchaseListener {

    final MenuScreen dialog;

    MenuPurchaseListener(MenuScreen dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPurchaseSuccess(int count, String... productIds) {
        // Medi-packs are added before the loading indicator is hidden.
        dialog.addMediPacks(count);
        dialog.shopPanel.stopSpinner();
        dialog.shopPanel.showMessage("Purchase Successful", "Thank you for purchasing, ...if purchase does not appear, please re-launch the game.");
    }

    @Override
    public void onPurchaseFailed(String message) {
        dialog.shopPanel.stopSpinner();
        dialog.shopPanel.showMessage("Purchase Failed", message);
    }

    @Override
    public void onProductsLoaded(Product... products) {
        // A null or empty product list is treated as a failure, which also stops the spinner;
        // loaded products only refresh the items and leave the spinner as it is.
        if (products == null || products.length == 0) {
            onPurchaseFailed("Sorry there is a problem loading, check your internet connection");
            return;
        }

        dialog.shopPanel.updateItems(products);
    }
}
