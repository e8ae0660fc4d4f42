// Stand-in for the Chartboost ads SDK. Nothing is ever shown, so the back press is never used.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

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
		return false;
	}
}
