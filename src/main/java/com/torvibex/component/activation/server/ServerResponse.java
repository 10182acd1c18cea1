/*
 * Holds one HTTP answer as status and raw text; the JSON fields are parsed again on every getter
 * call, never cached.
 */
package com.torvibex.component.activation.server;

import org.json.JSONObject;

/**
 * One answer of the activation server: HTTP status code and JSON body. The body's "message" is the
 * text to show, its "error" names the refused part of the credentials.
 */
public final class ServerResponse {

    private final int code;
    private final String body;

    public ServerResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public final int getCode() {
        return code;
    }

    public final String getBody() {
        return body;
    }

    private String field(String name) {
        try {
            JSONObject json = new JSONObject(body);
            // A body that is not JSON, a missing key or a JSON null all give null; a non-string
            // value comes back as text, e.g. 42 as "42".
            return json.isNull(name) ? null : json.optString(name);
        } catch (Exception e) {
            return null;
        }
    }

    public final String getMessage() {
        return field("message");
    }

    public final String getError() {
        return field("error");
    }
}
