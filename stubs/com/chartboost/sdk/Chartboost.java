// Stand-in for the Chartboost ads SDK. Nothing is shown, so the back press is not used, unless a
// test sets adShowing (the back press then closes that ad).
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	public static boolean adShowing = false;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void cacheMoreApps(String location) {
	}

	public static boolean onBackPressed() {
		boolean used = adShowing;
		adShowing = false;
		return used;
	}
}
