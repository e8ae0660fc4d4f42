package com.veltalor.the.exit.gate.desktop;

import com.badlogic.gdx.Gdx;
import com.veltalor.the.exit.gate.billing.BillingCallback;
import com.veltalor.the.exit.gate.billing.BillingService;
import com.veltalor.the.exit.gate.billing.GameServices;
import com.veltalor.the.exit.gate.billing.PurchaseListener;
import com.veltalor.the.exit.gate.billing.SignInListener;

import java.util.HashMap;

/**
 * Stand-in for the Android services on the desktop: there is no store and no Play Games here.
 * Nobody is signed in until asked, the store lists no products and answers every purchase unpaid,
 * and links, ads and analytics are only logged.
 */
public class DesktopServices implements BillingService, BillingCallback {
	private boolean signedIn;

	private void log(String what) {
		Gdx.app.log("DesktopServices", what);
	}

	public void logEvent(String event) {
		log("event " + event);
	}

	public void logEvent(String event, HashMap<String, String> params) {
		log("event " + event + " " + params);
	}

	public void openFacebookPage() {
		log("open Facebook page");
	}

	public void rateApp() {
		log("rate app");
	}

	public void showAd() {
		log("show interstitial ad");
	}

	public void showMoreGames() {
		log("show more games");
	}

	public void sendFeedback() {
		log("send feedback");
	}

	public void unlockRank(int rank) {
		log("unlock rank " + rank);
	}

	public void submitScore(long score) {
		log("submit score " + score);
	}

	public void connect(GameServices callback) {
		callback.onOpen();
	}

	public void signIn(SignInListener listener) {
		signedIn = true;
		listener.onSignedIn();
	}

	public void signOut(SignInListener listener) {
		signedIn = false;
		listener.onSignedOut();
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public boolean isConnected() {
		return signedIn;
	}

	public void showLeaderboard() {
		log("show leaderboard");
	}

	public void showAchievements() {
		log("show achievements");
	}

	public void setListener(PurchaseListener listener) {
		listener.onProductsLoaded();
	}

	public void onPurchaseComplete(String productId, int quantity, PurchaseListener listener) {
		listener.onPurchaseFailed("No store on the desktop: " + productId + " was not bought.");
	}
}
