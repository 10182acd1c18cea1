package com.torvibex.component.activation;

import com.torvibex.component.activation.server.RequestBuilder;

import java.io.IOException;
import java.net.URL;

/**
 * Removes this device from the account.
 */
final class PlainSender extends RequestSender {

    PlainSender(ActivationClient client) {
        super(client);
    }

    @Override
    protected final String method() {
        return "DELETE";
    }

    @Override
    protected final URL target(RequestBuilder.Request request) throws IOException {
        return request.resolve(client.settings.getDeviceUrl());
    }
}
