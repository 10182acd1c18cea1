/*
 * Stand-in for the account (IVS) activation server, which cannot be reached here. It always
 * refuses: it knows no account, so every request is answered 401 with error "login", and a request
 * without login or password 400.
 */
package com.torvibex.component.activation.server;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServer {

    private AccountServer() {
    }

    public static ServerResponse handle(String method, URL url, String body) {
        try {
            JSONObject request = new JSONObject(body);
            JSONObject answer = new JSONObject();
            if (request.optString("login").length() == 0 || request.optString("passHash").length() == 0) {
                answer.put("message", "login and password required");
                return new ServerResponse(400, answer.toString());
            }
            answer.put("error", "login");
            answer.put("message", "unknown account " + request.getString("login"));
            return new ServerResponse(401, answer.toString());
        } catch (JSONException e) {
            return new ServerResponse(400, "{\"message\":\"bad request\"}");
        }
    }
}
