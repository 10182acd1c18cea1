/*
 * Callbacks keyed by recording id, for finished playback and the 30-second recording limit.
 */
package com.evrivo.branding.recording;

public interface RecordingListener {

    void onPlaybackComplete(String id);
    void onRecordingTimeout(String id);

}
