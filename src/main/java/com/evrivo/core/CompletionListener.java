/*
 * Releases a MediaPlayer once it finishes, then passes the completion on to the caller's listener
 * if one was given; SoundPlayer.play installs it on each new player.
 */
package com.evrivo.core;

import android.media.MediaPlayer;

final class CompletionListener
        implements MediaPlayer.OnCompletionListener
{

    CompletionListener(SoundPlayer player, MediaPlayer.OnCompletionListener listener)
    {
        this.player = player;
        this.listener = listener;
    }

    final android.media.MediaPlayer.OnCompletionListener listener;
    final SoundPlayer player;

    public final void onCompletion(MediaPlayer mp)
    {
        SoundPlayer.releasePlayer(mp);
        if(listener != null)
            listener.onCompletion(mp);
    }
}
