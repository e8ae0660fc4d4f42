// Stand-in for the Play in-app billing connection. Setup succeeds; the store owns nothing and
// lists no products, so a purchase answers unpaid and a price query finds no details. Only a
// test's own call (addProductDetails, addOwnedPurchase, setPaying) changes that.
package com.veltalor.the.exit.gate.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BillingHelper {
	static Inventory store = new Inventory();
	static boolean paying = false;

	public BillingHelper(Context context, String base64PublicKey) {
	}

	/** Test hook: the store lists this product (JSON as SkuDetails parses it). */
	public static void addProductDetails(String skuDetailsJson) throws JSONException {
		SkuDetails details = new SkuDetails("inapp", skuDetailsJson);
		store.skuMap.put(details.getProductId(), details);
	}

	/** Test hook: the store holds this unconsumed purchase (store purchase JSON). */
	public static void addOwnedPurchase(String purchaseJson) throws JSONException {
		Purchase purchase = new Purchase(purchaseJson);
		store.purchaseMap.put(purchase.getSku(), purchase);
	}

	/** Test hook: purchase flows answer paid while true. */
	public static void setPaying(boolean value) {
		paying = value;
	}

	/** Test hook: back to an empty store that answers unpaid. */
	public static void reset() {
		store = new Inventory();
		paying = false;
	}

	public void enableDebugLogging(boolean enable) {
	}

	// Like the real connection, setup answers later on the main thread.
	public void startSetup(final SetupFinishedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public void queryInventory(boolean querySkuDetails, List moreSkus, InventoryQueryListener listener) {
		Inventory inventory = new Inventory();
		inventory.purchaseMap.putAll(store.purchaseMap);
		if (querySkuDetails) {
			inventory.skuMap.putAll(store.skuMap);
		}
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
		launchPurchaseFlow(act, sku, "inapp", requestCode, listener, payload);
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, PurchaseFinishedListener listener, String payload) {
		if (!paying) {
			listener.onPurchaseFinished(new IabResult(1, "Purchase not paid."), null);
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("productId", sku);
			json.put("developerPayload", payload);
			Purchase purchase = new Purchase(json.toString());
			// A paid purchase stays owned until it is consumed.
			store.purchaseMap.put(sku, purchase);
			listener.onPurchaseFinished(new IabResult(0, "Success"), purchase);
		} catch (JSONException e) {
			listener.onPurchaseFinished(new IabResult(6, "Bad purchase data."), null);
		}
	}

	public void consume(Purchase purchase, ConsumeFinishedListener listener) {
		store.purchaseMap.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
	}

	/**
	 * This is always false, because purchases here finish without an activity. The real helper
	 * handles the result for its own request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean subscriptionsSupported() {
		return false;
	}

	public void dispose() {
	}
}
