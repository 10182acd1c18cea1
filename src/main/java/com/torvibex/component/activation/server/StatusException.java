/*
 * Carries a non-OK status with the answer behind it; the message is the status name, e.g.
 * "HTTP_CODE_403_FORBIDDEN_DEVICE_LIMIT", while the text to show comes from the response.
 */
package com.torvibex.component.activation.server;

/**
 * A request the server answered with a status other than OK.
 */
public final class StatusException extends Exception {

    private final ActivationStatus status;
    private final ServerResponse response;

    public StatusException(ActivationStatus status, ServerResponse response) {
        super(status.name());
        this.status = status;
        this.response = response;
    }

    public final ActivationStatus getStatus() {
        return status;
    }

    public final ServerResponse getResponse() {
        return response;
    }
}
