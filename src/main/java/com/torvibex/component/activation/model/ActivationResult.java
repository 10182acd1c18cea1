/*
 * Holds the outcome of one activation fetch: a status, plus whichever of the response, credentials
 * and serial lists were available when it was built.
 */
package com.torvibex.component.activation.model;

import com.torvibex.component.activation.server.ActivationStatus;
import com.torvibex.component.activation.server.ServerResponse;

import java.util.List;

public final class ActivationResult {

    private ActivationStatus status;
    private ServerResponse response;
    private Credentials credentials;
    private List<ActivatedSerial> activations;
    private List<ActivatedSerial> cachedActivations;

    /**
     * Package-private, so code outside this package builds results through
     * ActivationResultBuilder, whose build rejects a null status. Every other field may be null,
     * as on early validation failures.
     */
    ActivationResult(ActivationStatus status, ServerResponse response, Credentials credentials, List<ActivatedSerial> activations, List<ActivatedSerial> prevActivations) {
        this.status = status;
        this.response = response;
        this.credentials = credentials;
        this.activations = activations;
        cachedActivations = prevActivations;
    }


    public final ActivationStatus getStatus() {
        return status;
    }

    public final ServerResponse getResponse() {
        return response;
    }

    public final Credentials getCredentials() {
        return credentials;
    }

    public final List<ActivatedSerial> getActivations() {
        return activations;
    }

}
