/*
 * Checked exception carrying a message; DeviceCrypto.transform catches it when the cipher step
 * fails.
 */
package com.evrivo.crypto;

public final class CipherException extends Exception {

    public CipherException(String text) {
        super(text);
    }

}
