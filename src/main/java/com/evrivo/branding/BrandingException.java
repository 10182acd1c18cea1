/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.evrivo.branding;

public final class BrandingException extends RuntimeException {
    public BrandingException(String s) {
        super(s);
    }
}
