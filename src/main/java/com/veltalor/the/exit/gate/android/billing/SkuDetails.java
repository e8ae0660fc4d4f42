/*
 * Wraps one product's JSON description: the constructor parses it once into fields that the
 * getters return, and toString prints the raw JSON after a "SkuDetails:" label.
 */
package com.veltalor.the.exit.gate.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;
    String type;
    String price;
    String title;
    String description;
	String json;
    String productId;

    public SkuDetails(String aSku, String aJson) throws JSONException {
        sku = aSku;
        json = aJson;
        JSONObject object = new JSONObject(json);
        // optString returns an empty string for an absent key, so a missing field never becomes
        // null; only malformed JSON throws, from the JSONObject constructor.
        productId = object.optString("productId");

        type = object.optString("type");
        price = object.optString("price");
        title = object.optString("title");
        description = object.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
