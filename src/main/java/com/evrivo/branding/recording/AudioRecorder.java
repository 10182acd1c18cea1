/*
 * Records microphone audio into per-id files under a cache subdirectory and plays them back
 * through a shared sound player. startRecording tries version-specific settings first and, if that
 * throws, clears state and retries with defaults. A successful start arms a 30-second timeout that
 * notifies the listener and stops recording. Only one MediaRecorder exists at a time, so a start
 * while one is active returns false. reset cancels the timeout, stops recording, deletes every
 * cached file and stops playback.
 */
package com.evrivo.branding.recording;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.SoundPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class AudioRecorder {
    /**
     * Set to null again by stopRecording, even when stop throws.
     */
    private MediaRecorder recorder = null;
    RecordingListener listener;
    private SoundPlayer player = null;

    private File recordDir;
    /**
     * Created without a looper argument, so it binds to the constructing thread's looper and the
     * timeout runs there.
     */
    private Handler handler = new Handler();
    private TimeoutTask timeoutTask;
    /**
     * Leaves rate, bit rate and channels null and format and encoder at zero; used only for the
     * retry.
     */
    private RecordOptions defaultOptions = new RecordOptions();

    public AudioRecorder(RecordingListener listener) {
        this.listener = listener;
        String path = LaunchApplication.getContext().getCacheDir().getAbsolutePath() + "/record_cache";
        recordDir = new File(path);
        recordDir.mkdirs();
        player = SoundPlayer.getInstance(LaunchApplication.getContext());
    }

    public final void reset() {
        stopTimeout();
        stopRecording();
        deleteRecordings();
        stopPlayback();
    }

    public final boolean startRecording(String id) {
        try {
            // From API 10 it requests 44100 Hz, 96000 bit/s mono AAC in MPEG-4, below that 8000
            // Hz, 12200 bit/s mono AMR-NB in 3GP; getOutputFile uses the same version test for the
            // extension.
            RecordOptions options = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1
                    ? new RecordOptions(44100, 96000, 1, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC)
                    : new RecordOptions(8000, 12200, 1, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.AudioEncoder.AMR_NB);
            return startWithOptions(id, options);
        } catch (Exception e) {
            Log.e("shdd", hashCode() + "| startRecordMedia() catch section [1]" + "id = [" + id + "]");
            e.printStackTrace();
        }

        // Повторная попытка с параметрами по умолчанию
        try {
            // The first attempt may leave a recorder object and a partial file; without
            // stopRecording the null check in startWithOptions would refuse the retry.
            stopRecording();
            stopTimeout();
            deleteRecordings();
            return startWithOptions(id, defaultOptions);
        } catch (Exception e) {
            Log.e("shdd", hashCode() + "| startRecordMedia() catch section [2]" + "id = [" + id + "]");
            e.printStackTrace();
            return false;
        }
    }

    private boolean startWithOptions(String id, RecordOptions options) throws IOException {
        // MediaRecorder needs the audio source before the output format and the format before the
        // encoder, so these calls must keep this order.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (options.samplingRate != null) {
                recorder.setAudioSamplingRate(options.samplingRate);
            }
            if (options.bitRate != null) {
                recorder.setAudioEncodingBitRate(options.bitRate);
            }
            if (options.channels != null) {
                recorder.setAudioChannels(options.channels);
            }
            recorder.setOutputFormat(options.outputFormat);
            recorder.setAudioEncoder(options.encoder);
            recorder.setOutputFile(getOutputFile(id).getAbsolutePath());
            recorder.setOnErrorListener(new ErrorListener(this));
            recorder.prepare();
            recorder.start();
            // Cancelling first means only the latest recording can time out; a start at 0 s
            // schedules the stop at 30 s.
            stopTimeout();
            handler.postDelayed(timeoutTask = new TimeoutTask(this, id), 30 * 1000);
            return true;
        }

        return false;
    }

    private File getOutputFile(String id) {
        // The id is used as the file name unchanged, so recording the same id again overwrites the
        // earlier file.
        return new File(recordDir, id + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 ? ".m4a" : ".3gp"));
    }

    /**
     * Also called by TimeoutTask. If stop throws IllegalStateException, for example on a recorder
     * that never started, the reference is still cleared so the next start can create a new one.
     */
    public final synchronized void stopRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                stopTimeout();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder = null;
        }
    }

    public final boolean playRecording(String id) {
        boolean started = false;
        try {
            // Returns false without starting while the player is busy; any exception from play is
            // printed and false returned.
            if (!player.isPlaying()) {
                player.play(LaunchApplication.getContext(), openDescriptor(id), new CompletionListener(this, id));
                started = true;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return started;
    }

    public final void stopPlayback() {
        try {
            player.stop();
        } catch(IllegalStateException ex) {
            Log.w("shdd", "MediaPlayer IllegalStateException: " + ex);
        }
    }

    private FileDescriptor openDescriptor(String id) {
        FileDescriptor descriptor = null;
        try {
            // Yields null when no file exists for this id.
            descriptor = ParcelFileDescriptor.open(getOutputFile(id), ParcelFileDescriptor.MODE_READ_ONLY).getFileDescriptor();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }
        return descriptor;
    }

    private void stopTimeout() {
        // Removing an already-run or already-removed task has no effect, so repeated calls are
        // harmless.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    private void deleteRecordings() {
        // listFiles gives null for a missing or unreadable directory, in which case nothing is
        // deleted; failed deletes are ignored.
        File[] recordings = recordDir.listFiles();
        if (recordings != null) {
            for (File recording : recordings) {
                recording.delete();
            }
        }
    }

}
