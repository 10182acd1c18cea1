/*
 * On a list click, takes the string at the clicked position in the captured list and hands it to
 * the fragment's searchAndOpen, so the list must line up with the rows' positions.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final WordsFragmentDictionary dictionary;

    final ArrayList items;

    SuggestionClickListener(WordsFragmentDictionary dictionary, ArrayList items) {
        this.dictionary = dictionary;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.dictionary.searchAndOpen((String)this.items.get(position));
    }
}
