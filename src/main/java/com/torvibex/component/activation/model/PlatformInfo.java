/*
 * Reads a platform from one JSON object: "id" becomes code and "name" the name, and both keys are
 * required, so a missing one throws JSONException.
 */
package com.torvibex.component.activation.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform descriptor of an activated serial as the server sends it: numeric "id" and "name".
 */
public final class PlatformInfo {

    public final Integer code;
    public final String name;

    public PlatformInfo(JSONObject element) throws JSONException {
        code = Integer.valueOf(element.getInt("id"));
        name = element.getString("name");
    }
}
