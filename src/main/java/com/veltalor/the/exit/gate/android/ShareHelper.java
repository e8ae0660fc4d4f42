/*
 * Opens the store page, a web link, a developer search and a feedback mail through Android intents
 * started from the given AndroidLauncher. Failures to start an activity are caught, so each method
 * may quietly do nothing.
 */
package com.veltalor.the.exit.gate.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.veltalor.the.exit.gate.R;

public class ShareHelper {

	public String getVersionName(Context context) {
		// Fallback returned when the package info cannot be read.
		String version = "1.0";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return version;

	}

	public void rateApp(AndroidLauncher act) {
		try {
			// The market scheme needs an app that handles it; without one, the
			// ActivityNotFoundException is caught and nothing happens.
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
			act.startActivity(rateIntent);
			Log.e("GooglePlay", "Goole Play");
		} catch (ActivityNotFoundException e) {

		}
	}

	public void openLink(AndroidLauncher act, String link) {
		try {

			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			act.startActivity(rateIntent);
		} catch (Exception e) {
			// Unlike the store methods, this one catches any exception and logs it.
			Log.e("Error", "" + e);
		}
	}

	public void openDeveloperPage(AndroidLauncher act) {
		try {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"));
			act.startActivity(rateIntent);
			Log.e("GooglePlay", "Goole Play");
		} catch (ActivityNotFoundException e) {

		}
	}

	public void sendFeedback(AndroidLauncher act) {
		try {
			String version = getVersionName(act.getApplicationContext());
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			String recipients[] = { act.getResources().getString(R.string.feedbackmailid) }; // mail id
			email.putExtra(Intent.EXTRA_EMAIL, recipients);
			// The version follows the app name with no space, so name Game and version 1.2 give
			// the subject Game1.2 : Feedback.
			email.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.app_name) + version + " : " + "Feedback");
			email.putExtra(Intent.EXTRA_TEXT, "Version : " + version + "\n\n");
			// A chooser lets the user pick the mail app.
			act.startActivity(Intent.createChooser(email, "Send mail..."));
		} catch (Exception e) {

		}
	}
}
