/*
 * Ends a playSamplesOnce clip: clears busy and releases the exact track given at construction, not
 * the player's shared track field.
 */
package com.evrivo.core;

import android.media.AudioTrack;

final class TrackReleaseTask implements Runnable {
    final AudioTrack track;

    TrackReleaseTask(SoundPlayer player, AudioTrack audioTrack) {
        this.player = player;
        track = audioTrack;
    }

    final SoundPlayer player;

    public final void run() {
        player.busy = false;
        track.release();
    }
}
