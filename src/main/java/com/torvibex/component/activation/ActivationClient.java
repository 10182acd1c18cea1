/*
 * Fetches a customer's activated serials from the activation server and reports the outcome as an
 * ActivationStatus, sometimes with a parsed result. Public entry points take credentials from
 * stored settings, from a login and password, or from the caller. Each rejects incomplete
 * credentials before anything is sent. They then pass into one of two private methods, which build
 * a request from the shared AppSettings and hand it to a RequestSender. Failures while building,
 * sending or parsing become statuses instead of exceptions, so callers read the returned status.
 */
package com.torvibex.component.activation;

import com.torvibex.component.activation.server.ActivationStatus;
import com.torvibex.component.activation.server.HashException;
import com.torvibex.component.activation.server.PasswordHasher;
import com.torvibex.component.activation.server.RequestBuilder;
import com.torvibex.component.activation.server.ServerResponse;
import com.torvibex.component.activation.server.StatusException;
import com.torvibex.component.activation.model.ActivatedSerial;
import com.torvibex.component.activation.model.ActivationResult;
import com.torvibex.component.activation.model.ActivationResultBuilder;
import com.torvibex.component.activation.model.Credentials;
import com.torvibex.component.activation.model.Platform;
import com.torvibex.component.activation.model.PurchaseInfo;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public final class ActivationClient {

    /**
     * Supplies the brand id, the hashing options and the stored preferences used by every request
     * path.
     */
    AppSettings settings;

    public ActivationClient(AppSettings settings) {
        this.settings = settings;
    }

    /**
     * Sends one request, then parses both the fresh body and the cached "last-server-response"
     * preference into serial lists. The cache is read only after a successful send, so on any
     * failure both lists stay null. A StatusException still carries the server response into the
     * result, while other failures leave it null. A body that fails to parse gives an empty list
     * with status OK, because parseList handles its own errors.
     */
    private ActivationResult fetchActivationsVia(Credentials credentials, RequestSender sender) {
        ServerResponse response = null;
        ActivationStatus status = null;
        List<ActivatedSerial> activations = null;
        List<ActivatedSerial> cachedActivations = null;
        try {
            response = sender.send(credentials, new RequestBuilder(settings).build(settings.getBrandId()));
            activations = ActivatedSerial.parseList(response.getBody());
            cachedActivations = ActivatedSerial.parseList(settings.getPreference("last-server-response"));
            status = ActivationStatus.OK;
            return new ActivationResultBuilder().setStatus(status).setResponse(response).setCredentials(credentials).setCachedActivations(cachedActivations).setActivations(activations).build();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            status = ActivationStatus.PRE_SEND_INVALID_SERVER_URL;
        } catch (StatusException e) {
            status = e.getStatus();
            response = e.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            status = ActivationStatus.HTTP_UNDEFINED;
        }
        return new ActivationResultBuilder().setStatus(status).setResponse(response).setCredentials(credentials).setCachedActivations(cachedActivations).setActivations(activations).build();
    }



    /**
     * Keeps, in input order, each serial whose platforms include at least one of the given ones;
     * for example a serial listing [ANDROID, WEB] passes the filter (IOS, WEB). With no platforms
     * given, the checks here pass but containsAny throws on the first serial, so that call
     * succeeds only when serials is empty.
     */
    public static List<ActivatedSerial> filterByPlatform(List<ActivatedSerial> serials, Platform... platforms) {
        if (serials == null) {
            throw new IllegalArgumentException();
        }
        for (Platform platform : platforms) {
            if (platform == null) {
                throw new IllegalArgumentException();
            }
        }
        List<ActivatedSerial> result = new ArrayList<ActivatedSerial>();
        for (ActivatedSerial serial : serials) {
            if (Platform.containsAny(serial.getPlatforms(), platforms)) {
                result.add(serial);
            }
        }
        return result;
    }


    private ActivationResult fetchActivationsFor(Credentials credentials) {
        return fetchActivationsVia(credentials, new DefaultRequestSender(this));
    }

    /**
     * Uses the login and hash saved by Credentials.saveTo; if either is missing or empty, nothing
     * is sent.
     */
    public final ActivationResult fetchSavedActivations() {
        Credentials user = Credentials.fromStorage(this.settings);
        if (user.isIncomplete()) {
            return new ActivationResultBuilder().setStatus(ActivationStatus.PRE_SEND_INVALID_USER_DATA).build();
        } else {
            return fetchActivationsFor(user);
        }
    }

    /**
     * The password is hashed with the configured key only when settings require it; otherwise it
     * is sent as given. Completeness is checked on the resulting value, so a hash failure is
     * reported before an empty password is.
     */
    public final ActivationResult fetchActivations(String login, String password) {
        try {
            String hash = this.settings.isHashRequired() ? PasswordHasher.hash(password, this.settings.getHashKey()) : password;
            Credentials currentUser = new Credentials(login, hash);
            if (currentUser.isIncomplete()) {
                return new ActivationResultBuilder().setStatus(ActivationStatus.PRE_SEND_INVALID_USER_DATA).build();
            } else {
                return fetchActivationsFor(currentUser);
            }
        } catch (HashException e) {
            e.printStackTrace();
            return new ActivationResultBuilder().setStatus(ActivationStatus.PRE_SEND_COMPUTE_HASH_FAILURE).build();
        }
    }

    /**
     * Reports only the status; the server response is not kept.
     */
    public final ActivationStatus sendRequest(Credentials customer) {
        if (customer.isIncomplete()) {
            return ActivationStatus.PRE_SEND_INVALID_USER_DATA;
        } else {
            return sendRequest(customer, new PlainSender(this));
        }
    }

    /**
     * Same as sendRequest, except that the pending purchase info is handed to the sender built for
     * this request.
     */
    public final ActivationStatus sendRequestWith(Credentials credentials, PurchaseInfo pendingPurchaseInfos) {
        if (credentials.isIncomplete()) {
            return ActivationStatus.PRE_SEND_INVALID_USER_DATA;
        } else {
            return sendRequest(credentials, new ListeningSender(this, pendingPurchaseInfos));
        }
    }

    /**
     * Returns OK whenever the sender finishes without throwing. A StatusException supplies its own
     * status, a bad server URL maps to PRE_SEND_INVALID_SERVER_URL, and anything else maps to
     * HTTP_UNDEFINED.
     */
    private ActivationStatus sendRequest(Credentials credentials, RequestSender sender) {
        try {
            sender.send(credentials, new RequestBuilder(settings).build(this.settings.getBrandId()));
            return ActivationStatus.OK;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return ActivationStatus.PRE_SEND_INVALID_SERVER_URL;
        } catch (StatusException e) {
            return e.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return ActivationStatus.HTTP_UNDEFINED;
        }
    }


}
