/*
 * Final checked subtype of EvrivoException; callers can catch it separately.
 */
package com.evrivo.errors;

public final class ProtocolException extends EvrivoException {
    private int errorCode = 516;
}
