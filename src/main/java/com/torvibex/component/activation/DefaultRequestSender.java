package com.torvibex.component.activation;

import com.torvibex.component.activation.server.RequestBuilder;

import java.io.IOException;
import java.net.URL;

/**
 * Fetches the serials activated for the account.
 */
final class DefaultRequestSender extends RequestSender {

    DefaultRequestSender(ActivationClient client) {
        super(client);
    }

    @Override
    protected final String method() {
        return "GET";
    }

    @Override
    protected final URL target(RequestBuilder.Request request) throws IOException {
        return request.resolve(client.settings.getBaseUrl());
    }
}
