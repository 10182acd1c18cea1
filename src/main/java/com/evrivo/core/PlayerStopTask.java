/*
 * Ends a playSamples clip: clears busy and releases the player's current track.
 */
package com.evrivo.core;

final class PlayerStopTask implements Runnable {
    PlayerStopTask(SoundPlayer player) {
        this.player = player;
    }

    final SoundPlayer player;

    public final void run() {
        player.busy = false;
        // Reads track when it runs, so it releases whichever track the player holds at that
        // moment.
        player.track.release();
    }
}
