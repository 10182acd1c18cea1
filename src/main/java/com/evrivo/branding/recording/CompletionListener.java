/*
 * Reports the end of playback for one recording to the owning recorder's listener, tagged with the
 * played id, and does nothing when no listener is set.
 */
package com.evrivo.branding.recording;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioRecorder owner;
    final String recordName;

    CompletionListener(final AudioRecorder owner, final String recordName) {
        this.owner = owner;
        this.recordName = recordName;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (owner.listener != null) {
            owner.listener.onPlaybackComplete(recordName);
        }
    }

}
