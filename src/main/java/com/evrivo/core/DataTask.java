/*
 * Plays a byte buffer through the shared SoundPlayer on whatever thread runs it, choosing the
 * playback path by an action code. Code 2 plays raw samples at the given frequency, code 4 writes
 * the bytes to a temporary file and plays that file, and any other code does nothing.
 */
package com.evrivo.core;

import com.evrivo.branding.BrandConfig;

public class DataTask implements Runnable
{
    final EngineController owner;
    int action;
    byte[] data;
    int freq;
    
    public DataTask(final EngineController owner, final byte[] data, final int freq, final int action) {
        this.owner = owner;
        this.data = data;
        this.freq = freq;
        this.action = action;
    }
    
    @Override
    public void run() {
        // The lock is on the class, not the instance, so no two DataTask runs overlap even when
        // different controllers post them.
        synchronized (DataTask.class) {
            try {
                final SoundPlayer instance = SoundPlayer.getInstance(this.owner.context.getApplicationContext());
                switch (this.action) {
                    case 2: {
                        if (BrandConfig.getInstance().keepsScreenOn()) {
                            instance.playSamples(this.data, this.freq);
                            break;
                        }
                        instance.playSamplesOnce(this.data, this.freq);
                        break;
                    }
                    case 4: {
                        instance.play(this.owner.context.getApplicationContext(), SoundPlayer.writeTempFile(this.owner.context.getApplicationContext(), this.data), null);
                        break;
                    }
                }
            }
            catch (Exception e) {
                // Failures, including a failed temp-file write, are only logged, and the task ends
                // without playing.
                e.printStackTrace();
            }
        }
    }
}
