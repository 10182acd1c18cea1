/*
 * Static helper with no state that turns a password into a hex HMAC digest; it never returns null
 * and fails with HashException instead.
 */
package com.torvibex.component.activation.server;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes a password for the activation server: HMAC-SHA256 of the UTF-8 password under the key,
 * as lower-case hex.
 */
public final class PasswordHasher {

    private PasswordHasher() {
    }

    public static String hash(String password, String key) throws HashException {
        // An empty password is allowed, but an empty key is refused up front, since SecretKeySpec
        // rejects an empty key.
        if (password == null || key == null || key.length() == 0) {
            throw new HashException("password or key missing", null);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two hex digits per byte, high nibble first; the masks undo sign extension, e.g.
                // byte 0xA3 gives "a3", so the 32-byte digest becomes 64 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new HashException("hash failed", e);
        }
    }
}
