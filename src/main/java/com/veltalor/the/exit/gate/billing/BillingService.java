/*
 * Most methods return nothing. signIn and signOut report back through a SignInListener and connect
 * reports through GameServices, while isSignedIn and isConnected answer at once.
 */
package com.veltalor.the.exit.gate.billing;

import java.util.HashMap;

/**
 * Platform services the game core calls: analytics, ads, links, Play Games.
 */
public interface BillingService {
	void logEvent(String event);
	/**
	 * Logs the same event with string key-value parameters attached.
	 */
	void logEvent(String event, HashMap<String, String> params);
	void openFacebookPage();
	void rateApp();
	void showAd();
	void showMoreGames();
	void sendFeedback();
	void unlockRank(int rank);
	void submitScore(long score);
	void connect(GameServices callback);
	void signIn(SignInListener listener);
	void signOut(SignInListener listener);
	boolean isSignedIn();
	boolean isConnected();
	void showLeaderboard();
	void showAchievements();
}
