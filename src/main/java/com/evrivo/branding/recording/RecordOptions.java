/*
 * Audio settings for one recording attempt; a null rate, bit rate or channel count leaves that
 * setting unapplied, and the no-argument form also leaves format and encoder at zero.
 */
package com.evrivo.branding.recording;

final class RecordOptions {
    public final Integer samplingRate;
    public final Integer bitRate;
    public final Integer channels;
    public int outputFormat;
    public int encoder;

    public RecordOptions() {
        this.samplingRate = null;
        this.bitRate = null;
        this.channels = null;
    }

    public RecordOptions(Integer samplingRate, Integer bitRate, Integer channels, int outputFormat, int encoder) {
        this.samplingRate = samplingRate;
        this.bitRate = bitRate;
        this.channels = channels;
        this.outputFormat = outputFormat;
        this.encoder = encoder;
    }
}
