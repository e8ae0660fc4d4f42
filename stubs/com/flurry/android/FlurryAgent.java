// Stand-in for the Flurry analytics SDK. Nothing is sent: logged event names are kept in
// FlurryAgent.events, and the parameters of the last logging of each event in FlurryAgent.params.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
	public static final List<String> events = new ArrayList<String>();
	public static final Map<String, Map<String, String>> params = new HashMap<String, Map<String, String>>();

	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String event) {
		events.add(event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		events.add(event);
		params.put(event, parameters);
	}
}
