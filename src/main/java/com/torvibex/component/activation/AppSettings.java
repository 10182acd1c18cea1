package com.torvibex.component.activation;

import org.apache.http.conn.scheme.SocketFactory;

/**
 * What the activation (account) client needs from the host app: stored values, device and app
 * identity, and where the server is.
 */
public interface AppSettings {

    String getLocale();

    /** A stored value, or null when absent. */
    String getPreference(String key);

    void putPreference(String key, String value);

    String getDeviceId();

    String getPlatform();

    /** Base URL of the activation server. */
    String getBrandId();

    /** Path of the serial (activations) resource, relative to the server URL. */
    String getBaseUrl();

    /** Path of the device resource, relative to the server URL. */
    String getDeviceUrl();

    String getStoreType();

    String getAppKey();

    /** Socket factory for the connection, or null for the default one. */
    SocketFactory getSocketFactory();

    boolean isTestMode();

    /** Whether the password is sent as a hash made with getHashKey() instead of as typed. */
    boolean isHashRequired();

    String getHashKey();
}
