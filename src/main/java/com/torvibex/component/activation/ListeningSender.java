package com.torvibex.component.activation;

import com.torvibex.component.activation.model.PurchaseInfo;
import com.torvibex.component.activation.server.RequestBuilder;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a store purchase with the account.
 */
final class ListeningSender extends RequestSender {

    private final PurchaseInfo purchase;

    ListeningSender(ActivationClient client, PurchaseInfo purchase) {
        super(client);
        this.purchase = purchase;
    }

    @Override
    protected final String method() {
        return "POST";
    }

    @Override
    protected final URL target(RequestBuilder.Request request) throws IOException {
        return request.resolve(client.settings.getBaseUrl());
    }

    @Override
    protected final void addFields(JSONObject body) throws JSONException {
        body.put("purchases", new JSONArray(PurchaseInfo.toJsonArray(Collections.singletonList(purchase))));
    }
}
