// Stand-in for the Play Games sign-in helper (BaseGameUtils GameHelper). No Play services:
// a user-initiated sign-in succeeds at once and tells the listener; sign-out clears it.
package com.veltalor.the.exit.gate.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	GameHelperListener listener;
	GoogleApiClient apiClient = new GoogleApiClient();
	boolean signedIn = false;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setShowErrorDialogs(boolean show) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity act) {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public void beginUserInitiatedSignIn() {
		signedIn = true;
		// Unlike the Play Games helper, this sign-in never fails, so onSignInFailed is never
		// called.
		listener.onSignInSucceeded();
	}

	public void signOut() {
		signedIn = false;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}
}
