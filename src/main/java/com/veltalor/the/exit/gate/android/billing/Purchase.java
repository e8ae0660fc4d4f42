package com.veltalor.the.exit.gate.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it, parsed from the store's purchase JSON.
 */
public class Purchase {
	String sku;
	String payload;
	String json;

	/**
	 * Throws JSONException when aJson is not a JSON object. The raw text is kept for toString.
	 */
	public Purchase(String aJson) throws JSONException {
		json = aJson;
		JSONObject object = new JSONObject(json);
		// optString gives an empty string, not null, for a missing key.
		sku = object.optString("productId");
		payload = object.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return "Purchase:" + json;
	}
}
