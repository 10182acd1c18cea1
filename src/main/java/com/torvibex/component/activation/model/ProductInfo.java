/*
 * Reads a product from one JSON object: "id" is required and throws JSONException when absent,
 * while a missing "name" leaves the name null.
 */
package com.torvibex.component.activation.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product of an activated serial as the server sends it: its IVS product "id" and "name".
 */
public final class ProductInfo {

    private final Long id;
    private final String name;

    public ProductInfo(JSONObject element) throws JSONException {
        id = Long.valueOf(element.getLong("id"));
        name = element.optString("name", null);
    }

    public final Long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
