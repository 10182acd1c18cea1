/*
 * Collects the fields of an ActivationResult through chained setters and creates the result in
 * build; only the status is required.
 */
package com.torvibex.component.activation.model;

import com.torvibex.component.activation.server.ActivationStatus;
import com.torvibex.component.activation.server.ServerResponse;

import java.util.List;

public final class ActivationResultBuilder {

    private ActivationStatus status;
    private ServerResponse response;
    private Credentials credentials;
    private List<ActivatedSerial> activations;
    private List<ActivatedSerial> cachedActivations;

    /**
     * Can be called more than once; each call creates a new result from the current fields, and
     * fields never set pass through as null.
     */
    public final ActivationResult build() {
        if (this.status == null) {
            throw new NullPointerException("Cant create IvsActivatedCustomerSerials with status == null");
        }
        return new ActivationResult(this.status, this.response, this.credentials, this.activations, this.cachedActivations);
    }

    public final ActivationResultBuilder setCredentials(Credentials value) {
        this.credentials = value;
        return this;
    }

    public final ActivationResultBuilder setResponse(ServerResponse value) {
        this.response = value;
        return this;
    }

    /**
     * Setting null here makes the next build throw NullPointerException.
     */
    public final ActivationResultBuilder setStatus(ActivationStatus value) {
        this.status = value;
        return this;
    }

    public final ActivationResultBuilder setActivations(List<ActivatedSerial> value) {
        this.activations = value;
        return this;
    }

    public final ActivationResultBuilder setCachedActivations(List<ActivatedSerial> value) {
        this.cachedActivations = value;
        return this;
    }
}
