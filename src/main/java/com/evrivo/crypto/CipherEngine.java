/*
 * Wraps the javax.crypto Blowfish cipher. setKey() stores a checked key spec, and each process()
 * call builds a new ECB/PKCS5Padding Cipher and encrypts or decrypts in one doFinal.
 */
package com.evrivo.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish block cipher with a key of up to 56 bytes; data is padded to whole blocks.
 */
public final class CipherEngine {
    private SecretKeySpec key;

    public CipherEngine() {
    }

    public final void setKey(byte[] key) throws CipherException {
        // A null, empty or over-long key is refused before anything is stored, so the previous key
        // stays in effect.
        if (key == null || key.length == 0 || key.length > 56) {
            throw new CipherException("Key must be 1 to 56 bytes long");
        }
        this.key = new SecretKeySpec(key, "Blowfish");
    }

    public final byte[] process(byte[] data, boolean encrypt) throws CipherException {
        if (this.key == null) {
            throw new CipherException("No key set");
        }
        try {
            // A new Cipher on every call, so calls share no cipher state. With 8-byte blocks and
            // padding, 10 input bytes encrypt to 16.
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, this.key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Any provider error, including bad padding on decrypt, becomes a CipherException
            // carrying the same message.
            throw new CipherException(e.getMessage());
        }
    }
}
