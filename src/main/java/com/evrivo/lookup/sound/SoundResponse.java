/*
 * A mutable holder filled in after a request. data is typed Object so it can carry either the byte
 * array or an error String; isError tells which.
 */
package com.evrivo.lookup.sound;

/**
 * Result of one sound service request: the sound bytes, or the error text when isError is set.
 */
final class SoundResponse {
    final SlovoSoundClient client;
    Object data;
    boolean isError;

    SoundResponse(SlovoSoundClient client) {
        this.client = client;
    }
}
