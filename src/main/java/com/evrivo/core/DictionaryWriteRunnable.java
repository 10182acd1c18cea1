/*
 * Posted to the dispatcher by writeBytesAsync. While holding the dictionary's monitor, it hands
 * over the whole byte array when one was given, passing the array's full length rather than the
 * length field. It then calls getLocalizedWordIndex with offset and length.
 */
package com.evrivo.core;

final class DictionaryWriteRunnable implements Runnable {
    final EngineController owner;
    final Dictionary dictionary;
    final byte[] data;
    final int offset;
    final int length;

    DictionaryWriteRunnable(EngineController o, Dictionary d, byte[] b, int s,
            int l) {
        owner = o;
        dictionary = d;
        data = b;
        offset = s;
        this.length = l;
    }

    @Override
    public final void run() {
        synchronized (dictionary) {
            if (data != null) {
                dictionary.setSpeexBuffer(data, data.length);
            }
            dictionary.getLocalizedWordIndex(offset, length);
        }
    }
}
