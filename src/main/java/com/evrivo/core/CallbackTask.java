/*
 * Runnable that, when run, asks the given dictionary lookup for the word at a fixed index, which
 * is captured when the task is built.
 */
package com.evrivo.core;

import com.evrivo.lookup.DictionaryLookup;

final class CallbackTask implements Runnable
{
    final DictionaryLookup callback;
    final int index;
    final EngineController owner;

    CallbackTask(final EngineController owner, final DictionaryLookup callback, final int index)
    {
        this.owner = owner;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void run()
    {
        this.callback.wordIndexAt(this.index);
    }
}
