/*
 * Android activity that locks landscape orientation and loads the first interstitial ad when
 * created, starts the ad, crash-reporting and analytics services on start, and logs an end event
 * and closes the analytics session on stop. showInterstitial is public so other code can show an
 * ad once one has finished loading.
 */
package com.veltalor.the.exit.gate.android;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.chartboost.sdk.Chartboost;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.veltalor.the.exit.gate.R;

public class MyActivity extends AndroidApplication {
	private InterstitialAd interstitialAd;
	public String gameStartedEvent = "THE_EXIT_GATE_STARTED";
	public String gameEndedEvent = "THE_EXIT_GATE_ENDED";
	public String homeScreenPlacement = "HOME_SCREEN";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Loads the first ad here so a later showInterstitial call can find one ready.
		initAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows an ad only if one has already loaded, then queues the next request; with none loaded
	 * it requests a fresh one. All exceptions are swallowed, so a call may do nothing.
	 */
	public void showInterstitial() {
		try {
			
			AdRequest adRequest = new AdRequest.Builder().build();
			if (interstitialAd != null) {
				if (interstitialAd.isLoaded()) {
					Log.e("Addsis called", "YES INTERTITIAL");
					interstitialAd.show();
					AdRequest adRequest2 = new AdRequest.Builder().build();
					interstitialAd.loadAd(adRequest2);
				} else {
					interstitialAd.loadAd(adRequest);
				}
			}
		} catch(Exception e){
			
		}
	}

	protected void onStart() {
		super.onStart();
		// All steps share one try, so a failure in any of them silently skips the rest; onCreate
		// has already run initAds, so the analytics agent is initialised before the session
		// starts.
		try {
		
			Chartboost.startWithAppId(this, getResources().getString(R.string.chartboostAppId), getResources().getString(R.string.chartboostAppSignature));
			Chartboost.onStart(this);
			Crittercism.initialize(getApplicationContext(), getString(R.string.crittercismId));
			Chartboost.cacheMoreApps(homeScreenPlacement);
			// This session is closed in onStop, after the end event is logged.
			FlurryAgent.onStartSession(this);
			FlurryAgent.logEvent(gameStartedEvent);
		} catch(Exception e){
			
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
	
			FlurryAgent.logEvent(gameEndedEvent);
			FlurryAgent.onEndSession(this);
			Chartboost.onStop(this);
		} catch(Exception e){
			
		}
	}

	@Override
	public void onBackPressed() {
		// The activity goes back and finishes only when the ad SDK reports it did not consume the
		// press.
		if (!Chartboost.onBackPressed()) {
			super.onBackPressed();
			finish();
		}
	}

	private void initAds() {
		interstitialAd = new InterstitialAd(this);
		
		// The ad unit id comes from string resources and is set before the first loadAd below.
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitialId));

		AdRequest adRequestInt = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequestInt);
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, getResources().getString(R.string.fluryid));

	}
}
