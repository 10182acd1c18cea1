/*
 * Starts a MediaPlayer as soon as it finishes preparing; SoundPlayer.play installs it before
 * calling prepare.
 */
package com.evrivo.core;

import android.media.MediaPlayer;

final class PlayerStartListener
        implements MediaPlayer.OnPreparedListener
{

    PlayerStartListener(SoundPlayer player)
    {
        this.player = player;
    }

    final SoundPlayer player;

    public final void onPrepared(MediaPlayer mp)
    {
        mp.start();
    }
}
