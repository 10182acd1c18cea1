/*
 * Sound-data listener that forwards each received byte array to EngineController.loadSpeexData for
 * the target controller, together with the source controller's dictionary as it stands at that
 * moment.
 */
package com.evrivo.core;

import com.evrivo.lookup.sound.SoundDataListener;

final class DataCallback implements SoundDataListener
{
    final EngineController source;
    final EngineController target;
    
    DataCallback(final EngineController source, final EngineController target)
    {
        this.source = source;
        this.target = target;
    }
    
    @Override
    public final void onSoundData(final byte[] soundData) {
        final Dictionary currentDictionary = this.source.getCurrentDictionary();
        EngineController.loadSpeexData(this.target, currentDictionary, soundData);
    }
}
