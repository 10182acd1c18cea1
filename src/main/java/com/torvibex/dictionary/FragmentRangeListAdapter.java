/*
 * A SearchListAdapter that forwards every constructor argument to its superclass and returns the
 * owning fragment from getSelection, making the fragment this adapter's ResultCallback.
 */
package com.torvibex.dictionary;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.adapter.SearchListAdapter;

final class FragmentRangeListAdapter extends SearchListAdapter {
    final WordsFragmentDictionary dictionary;

    FragmentRangeListAdapter(WordsFragmentDictionary dictionary, ActionBarActivity activity, Dictionary source, int first, int second, boolean flag) {
        super(activity, source, first, second, flag);
        this.dictionary = dictionary;
    }

    @Override
    public final ResultCallback getSelection() {
        return this.dictionary;
    }
}
