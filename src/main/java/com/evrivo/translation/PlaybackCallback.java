/*
 * Forwards the recorder's end events to the owning translation view, which tells the page's script
 * that playback or recording of that tag stopped.
 */
package com.evrivo.translation;

import com.evrivo.branding.recording.RecordingListener;

final class PlaybackCallback implements RecordingListener {
    final TranslationView owner;

    PlaybackCallback(TranslationView view) {
        owner = view;
    }

    @Override
    public final void onPlaybackComplete(String tag) {
        owner.stopPlay(tag);
    }

    @Override
    public final void onRecordingTimeout(String tag) {
        owner.stopRecord(tag);
    }
}
