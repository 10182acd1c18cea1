/*
 * An ItemListAdapter built from an explicit item list. It passes its arguments to the superclass
 * and answers getSelection with the owning fragment as ResultCallback.
 */
package com.torvibex.dictionary;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.adapter.ItemListAdapter;

import java.util.List;

final class WordListAdapter extends ItemListAdapter {
    final WordsFragmentDictionary dictionary;

    WordListAdapter(WordsFragmentDictionary dictionary, ActionBarActivity activity, Dictionary source, List items, EngineController controller) {
        super(activity, source, items, controller);
        this.dictionary = dictionary;
    }

    @Override
    public final ResultCallback getSelection() {
        return this.dictionary;
    }
}
