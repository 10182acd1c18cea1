/*
 * Checks the activation server address and gathers the app and device fields from AppSettings into
 * a Request, which callers extend and send to paths resolved against the server URL. Each build
 * call makes a new fields object, so changes to one request never reach another.
 */
package com.torvibex.component.activation.server;

import com.torvibex.component.activation.AppSettings;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the part common to every activation server request: the checked server URL and the app
 * and device fields.
 */
public final class RequestBuilder {

    /**
     * The server base URL with the fields every request carries.
     */
    public static final class Request {
        /**
         * Always ends in "/", so relative paths resolve beneath it.
         */
        public final URL server;
        public final JSONObject fields;

        Request(URL server, JSONObject fields) {
            this.server = server;
            this.fields = fields;
        }

        /** The resource at path relative to the server URL. */
        public final URL resolve(String path) throws MalformedURLException {
            return new URL(server, path);
        }
    }

    private final AppSettings settings;

    public RequestBuilder(AppSettings settings) {
        this.settings = settings;
    }

    /**
     * @throws MalformedURLException when serverUrl is empty, not http(s) or not a URL
     */
    public final Request build(String serverUrl) throws MalformedURLException, JSONException {
        if (serverUrl == null || serverUrl.length() == 0) {
            throw new MalformedURLException("no server url");
        }
        URL server = new URL(serverUrl.endsWith("/") ? serverUrl : serverUrl + "/");
        // new URL already rejects unknown schemes; this also rejects known ones such as ftp or
        // file.
        if (!"https".equals(server.getProtocol()) && !"http".equals(server.getProtocol())) {
            throw new MalformedURLException("not http: " + serverUrl);
        }
        JSONObject fields = new JSONObject();
        fields.put("appKey", settings.getAppKey());
        fields.put("deviceId", settings.getDeviceId());
        fields.put("platform", settings.getPlatform());
        fields.put("storeType", settings.getStoreType());
        fields.put("locale", settings.getLocale());
        fields.put("testMode", settings.isTestMode());
        return new Request(server, fields);
    }
}
