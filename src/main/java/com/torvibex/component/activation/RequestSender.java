package com.torvibex.component.activation;

import com.torvibex.component.activation.model.Credentials;
import com.torvibex.component.activation.server.AccountServer;
import com.torvibex.component.activation.server.ActivationStatus;
import com.torvibex.component.activation.server.RequestBuilder;
import com.torvibex.component.activation.server.ServerResponse;
import com.torvibex.component.activation.server.StatusException;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One kind of activation server request. send adds the credentials to the common fields, lets the
 * subclass add its own, and returns the answer when the server accepted it.
 */
abstract class RequestSender {

    final ActivationClient client;

    RequestSender(ActivationClient client) {
        this.client = client;
    }

    /** HTTP method of the request. */
    protected abstract String method();

    /** The resource the request goes to. */
    protected abstract URL target(RequestBuilder.Request request) throws IOException;

    /** Adds the fields of this kind of request. */
    protected void addFields(JSONObject body) throws JSONException {
    }

    /**
     * @throws StatusException when the server refuses the request
     */
    final ServerResponse send(Credentials credentials, RequestBuilder.Request request)
            throws IOException, JSONException, StatusException {
        JSONObject body = new JSONObject(request.fields.toString());
        body.put("login", credentials.getLogin());
        body.put("passHash", credentials.getPassHash());
        addFields(body);
        ServerResponse response = AccountServer.handle(method(), target(request), body.toString());
        ActivationStatus status = ActivationStatus.fromHttp(response.getCode(), response.getError());
        if (status != ActivationStatus.OK) {
            throw new StatusException(status, response);
        }
        return response;
    }
}
