/*
 * A single callback that takes the raw sound bytes; it has no path for reporting errors.
 */
package com.evrivo.lookup.sound;

/**
 * Receives the sound bytes returned by the sound service.
 */
public interface SoundDataListener {

    void onSoundData(byte[] data);
}
