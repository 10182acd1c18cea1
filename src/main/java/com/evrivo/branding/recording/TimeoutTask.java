/*
 * Posted when a recording starts; unless cancelled first, it tells the listener the id timed out
 * and then stops recording on the owner.
 */
package com.evrivo.branding.recording;

final class TimeoutTask implements Runnable {
    final AudioRecorder owner;
    private String recordName;

    public TimeoutTask(final AudioRecorder owner, String id) {
        this.owner = owner;
        this.recordName = id;
    }

    @Override
    public final void run() {
        if (owner.listener != null) {
            owner.listener.onRecordingTimeout(recordName);
        }

        owner.stopRecording();

    }
}
