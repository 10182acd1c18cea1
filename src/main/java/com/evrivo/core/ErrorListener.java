/*
 * Handles a MediaPlayer error by releasing the player and reporting it to the caller's completion
 * listener, so callers see errors and normal ends alike.
 */
package com.evrivo.core;

import android.media.MediaPlayer;

final class ErrorListener
        implements android.media.MediaPlayer.OnErrorListener
{

    ErrorListener(SoundPlayer player, android.media.MediaPlayer.OnCompletionListener listener)
    {
        this.player = player;
        this.listener = listener;
    }

    final android.media.MediaPlayer.OnCompletionListener listener;
    final SoundPlayer player;

    public final boolean onError(MediaPlayer mp, int what, int extra)
    {
        SoundPlayer.releasePlayer(mp);
        if(listener != null)
            listener.onCompletion(mp);
        // Returning true marks the error handled, so MediaPlayer does not call its own completion
        // listener as well.
        return true;
    }
}
