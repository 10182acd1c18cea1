/*
 * Handles the search mode button. With voice set, it selects voice search directly; otherwise it
 * opens a popup of the fragment's available methods. The keyboard is hidden first either way.
 */
package com.torvibex.dictionary;

import android.view.View;

import java.util.Collection;
import java.util.LinkedList;

import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class SearchModeClickListener implements View.OnClickListener {
    final WordsFragmentDictionary dictionary;

    final boolean voice;
    final Collection items;

    SearchModeClickListener(WordsFragmentDictionary dictionary, boolean voice, Collection items) {
        this.dictionary = dictionary;
        this.voice = voice;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        DictionaryUtils.hideKeyboard(this.dictionary.searchInput);
        if(this.voice) {
            WordsFragmentDictionary.onSearchModeSelected(this.dictionary, SearchMode.VOICE, null, this.items);
        } else {
            // Passes a new LinkedList copy of availableMethods, so the popup works on a snapshot,
            // and stores the result in resultsAdapter.
            this.dictionary.resultsAdapter = WordsFragmentDictionary.newMethodPopup(this.dictionary, new LinkedList(this.dictionary.availableMethods), this.items);
        }

    }
}
