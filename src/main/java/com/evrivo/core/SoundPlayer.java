/*
 * Plays sound through one shared instance in two ways. MediaPlayer plays a file descriptor, Uri or
 * URL string; play builds a new player per call unless one is already playing, and the listener
 * classes start it when prepared and release it on completion or error. AudioTrack plays raw PCM
 * bytes: playSamples replaces a running clip unless the data is the same, while playSamplesOnce
 * ignores calls while busy. The busy flag is set here and cleared by PlayerStopTask or
 * TrackReleaseTask, which run on the main looper after the clip's computed duration.
 */
package com.evrivo.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class SoundPlayer {

    private MediaPlayer player;
    private static volatile SoundPlayer instance = null;

    private AudioManager audioManager;
    private int volume;

    private SoundPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read once here, so later changes to the system music volume do not reach this instance.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Double-checked locking on the volatile field; the context is used only by the call that
     * creates the instance.
     */
    public static SoundPlayer getInstance(Context context) {
        SoundPlayer localInstance = instance;
        if (localInstance == null) {
            synchronized (SoundPlayer.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SoundPlayer(context);
                }
            }
        }
        return localInstance;
    }

    /**
     * Writes content to a new cache file, then returns the descriptor of an input stream left open
     * so the descriptor stays valid; the file is marked for deletion when the VM exits.
     */
    public static FileDescriptor writeTempFile(Context context, byte[] content) throws IOException {
        File tempFile = File.createTempFile("temp", "mp3", context.getCacheDir());
        tempFile.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(tempFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bos.write(content);
        bos.close();

        FileInputStream fis = new FileInputStream(tempFile);
        return fis.getFD();
    }

    /**
     * IllegalStateException from stop or release is swallowed, so a player in a state that rejects
     * those calls is ignored.
     */
    protected static void releasePlayer(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Acts only while sound is playing; a prepared but idle player is kept.
     */
    public final void stop() {
        if ((player != null) && player.isPlaying()) {
            synchronized (SoundPlayer.class) {
                releasePlayer(player);
                player = null;
            }
        }
    }

    public final void play(Context context, Object inputData,
                           MediaPlayer.OnCompletionListener onCompletionListener)
            throws IOException {
        if (inputData == null) {
            return;
        }
        if (player != null) {
            try {
                // A call made while a sound is playing returns without replacing it, so the
                // current sound keeps playing.
                if (player.isPlaying()) return;
                player.stop();
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        player = new MediaPlayer();
        if (player != null) {
            player.setVolume(volume, volume);
            // The data source is chosen by type: FileDescriptor, Uri with context, or else
            // toString taken as a path or URL.
            if (inputData instanceof FileDescriptor) {
                player.setDataSource((FileDescriptor) inputData);
            } else if (inputData instanceof Uri) {
                Uri uri = (Uri) inputData;
                player.setDataSource(context, uri);
            } else {
                String url = inputData.toString();
                player.setDataSource(url);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new PlayerStartListener(this));
            player.setOnCompletionListener(new CompletionListener(this, onCompletionListener));
            player.setOnErrorListener(new ErrorListener(this, onCompletionListener));
            // prepare blocks until ready, then the prepared listener starts playback.
            player.prepare();
        }
    }

    /**
     * Track of the current playSamples clip; PlayerStopTask releases it.
     */
    AudioTrack track;
    private Handler handler = new Handler(Looper.getMainLooper());
    private int lastHash;
    private Runnable stopTask;
    /**
     * True from the start of a clip until its release task runs; both sample methods check it.
     */
    boolean busy;

    /**
     * sampleRate is in Hz; 4 and 2 select stereo output with 16-bit samples, so one frame
     * is four bytes.
     */
    public final synchronized void playSamples(byte[] data, int sampleRate) {

        // Arrays.hashCode gives 0 for null, and a stored hash of 0 disables the repeat check
        // below.
        final int hash = Arrays.hashCode(data);
        if (data != null) {
            if (busy) {
                // The same data while busy is ignored. Different data stops the track, cancels the
                // pending stop and runs it now, so the old track is released and busy cleared
                // before the new track is built.
                if (lastHash != 0 && hash == lastHash) {
                    return;
                } else {
                    track.stop();
                    handler.removeCallbacks(stopTask);
                    stopTask.run();
                }
            }
            busy = true;
            lastHash = hash;
            // Duration in ms as bytes over 2*rate, e.g. 88200 bytes at 22050 Hz gives 2000 ms; for
            // stereo 16-bit data this is twice the real length. A rate of 0 divides by zero in int
            // arithmetic.
            float durationMs = (float) data.length / (sampleRate * 2) * 1000;
            long delay = (long) durationMs;
            // Static mode with a buffer exactly the data length, so the whole clip is written
            // before play.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, 4, 2, data.length, AudioTrack.MODE_STATIC);
            track.setStereoVolume(1.0F, 1.0F);
            track.write(data, 0, data.length);
            track.play();
            stopTask = new PlayerStopTask(this);
            // The stop task runs on the main thread once the computed delay has passed.
            handler.postDelayed(stopTask, delay);
        }
    }

    /**
     * Drops any call while busy; each clip uses its own local track, released by TrackReleaseTask
     * rather than through the track field.
     */
    public final synchronized void playSamplesOnce(byte[] data, int sampleRate) {
        if (data != null && !busy) {
            busy = true;
            float durationMs = (float) data.length / (sampleRate * 2) * 1000;
            long delay = (long) durationMs;
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, 4, 2, data.length, AudioTrack.MODE_STATIC);
            track.setStereoVolume(1.0F, 1.0F);
            track.write(data, 0, data.length);
            track.play();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new TrackReleaseTask(this, track), delay);
        }
    }

    /**
     * Any exception from the player, such as one already released, counts as not playing.
     */
    public final boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = (player != null) ? player.isPlaying() : false;
        } catch (Exception e) {
        }

        return isPlaying;
    }
}
