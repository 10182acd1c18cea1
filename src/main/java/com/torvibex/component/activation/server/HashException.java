/*
 * Checked failure of password hashing, for missing input or a failing HMAC step, keeping the
 * cause.
 */
package com.torvibex.component.activation.server;

/**
 * The password hash could not be computed.
 */
public final class HashException extends Exception {

    public HashException(String message, Throwable cause) {
        super(message, cause);
    }
}
