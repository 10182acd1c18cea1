/*
 * A LookupListAdapter that hands its constructor arguments straight to the superclass and answers
 * getSelection with the owning fragment, so that fragment is the ResultCallback this adapter
 * exposes.
 */
package com.torvibex.dictionary;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.adapter.LookupListAdapter;

final class FragmentRangeAdapter extends LookupListAdapter {
    final WordsFragmentDictionary dictionary;

    FragmentRangeAdapter(WordsFragmentDictionary dictionary, ActionBarActivity activity, Dictionary source, int first, int second, boolean flag) {
        super(activity, source, first, second, flag);
        this.dictionary = dictionary;
    }

    @Override
    public final ResultCallback getSelection() {
        return this.dictionary;
    }
}
