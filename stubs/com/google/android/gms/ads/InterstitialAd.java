// Stand-in for AdMob's interstitial ad. No ad network: a request replaces the loaded ad and
// "loads" when the main looper next runs, and show() only counts the ads shown
// (InterstitialAd.shown) so a test can see it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	public static int shown = 0;
	boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		shown++;
	}
}
