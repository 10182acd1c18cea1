/*
 * Hands out the Apache HttpClient TLS socket factory for https schemes; each call returns the
 * library's default factory rather than one built here.
 */
package com.torvibex.component.network.ssl;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factories for the secured (https) connections of the network components.
 */
public final class SocketFactoryProvider {

    private SocketFactoryProvider() {
    }

    /**
     * The TLS socket factory that trusts the certificates the platform trusts and checks that
     * the certificate names the host.
     */
    public static SocketFactory create() {
        return SSLSocketFactory.getSocketFactory();
    }
}
